/*
 * Inflates the game tab and wires its game-center text view to this fragment. A tap shows a
 * GameCenterDF through the child fragment manager.
 */
package cn.valratia.zhibofragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.talnevia.live.R;

/**
 * 首页游戏标签页, 点击进入游戏中心
 */
public class ZhiboGameFragment extends Fragment implements View.OnClickListener {
    /**
     * Created on the first tap and kept afterwards, so every later tap shows the same instance
     * again.
     */
    private GameCenterDF gameCenterDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_zhibo_game, container, false);
        rootView.findViewById(R.id.tv_game_center).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (gameCenterDialog == null) {
            gameCenterDialog = new GameCenterDF();
        }
        gameCenterDialog.showDialog(getChildFragmentManager());
    }
}
