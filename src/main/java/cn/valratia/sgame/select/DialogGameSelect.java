/*
 * A bottom-anchored list dialog that mirrors SGameLogicWrap's game list. show() copies the show
 * list into games and checks each row from its bean's select flag. A tap either resets the
 * selection, when the tapped game is already selected, or marks that game alone as selected,
 * switches to it if a game is running, and then selects it. games and the adapter rows share
 * indexes, so a tap's position picks the matching bean.
 */
package cn.valratia.sgame.select;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talnevia.live.R;

import java.util.ArrayList;
import java.util.List;

import cn.valratia.info.GameBeans;
import cn.valratia.sgame.SGameLogicWrap;

/**
 * The anchor's mini-game picker: lists the games of the loaded game list; picking one selects it
 * (it starts once the game page is loaded), picking the running one again stops it.
 */
public class DialogGameSelect extends Dialog {

    private final ListView listView;
    private final List<GameBeans.GameBean> games = new ArrayList<GameBeans.GameBean>();

    public DialogGameSelect(Activity activity) {
        super(activity, R.style.MyDialog2);
        setContentView(R.layout.dialog_game_select);
        getWindow().setGravity(Gravity.BOTTOM);
        listView = (ListView) findViewById(R.id.lv_game_select);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GameBeans.GameBean game = games.get(position);
                SGameLogicWrap logic = SGameLogicWrap.getInstance();
                // When the tapped game is already selected, the reset is left to SGameLogicWrap;
                // this path clears no bean flags itself.
                if (game.isSelect()) {
                    logic.resetSelection();
                } else {
                    // Every flag is cleared first, so at most one bean in games is marked selected
                    // afterwards.
                    for (GameBeans.GameBean other : games) {
                        other.setSelect(false);
                    }
                    game.setSelect(true);
                    // switchGame is called only while a game runs, and selectGame follows in both
                    // cases.
                    if (logic.isGameRunning()) {
                        logic.switchGame(game.getGame_id());
                    }
                    logic.selectGame(game.getGame_id());
                }
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        games.clear();
        GameBeans gameBeans = SGameLogicWrap.getInstance().getGameBeans();
        // A null game list or a null show list leaves the dialog empty instead of failing.
        if (gameBeans != null && gameBeans.getShowList() != null) {
            games.addAll(gameBeans.getShowList());
        }
        List<String> names = new ArrayList<String>();
        for (GameBeans.GameBean game : games) {
            names.add(game.getGameName());
        }
        listView.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_single_choice, names));
        for (int i = 0; i < games.size(); i++) {
            listView.setItemChecked(i, games.get(i).isSelect());
        }
        super.show();
    }
}
