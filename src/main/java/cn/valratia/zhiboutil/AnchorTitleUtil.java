/*
 * Shows the competition-level badge view only when the user is logged in and the competition
 * switch is on. For a logged-in user it also sets the badge icon and number from the anchor's
 * last-week title, whether or not the badge is visible.
 */
package cn.valratia.zhiboutil;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnevia.live.R;
import com.brirovio.sina.libcommon.utils.UtilSwitch;
import com.brirovio.sina.libcommon.utils.UtilUserLevel;
import com.brirovio.sina.libcommon.zhiboentity.AnchorTitle;

public class AnchorTitleUtil {
	public static void updateLevelView(boolean isLogin, View view, AnchorTitle anchor_title) {
		boolean isShowComp = isLogin && UtilSwitch.getInstance().isShowCompetition();
		if (isShowComp) {
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.GONE);
		}
		if (isLogin) {
			ImageView iv = view.findViewById(R.id.iv_competition_level);
			TextView tv = view.findViewById(R.id.tv_competition_level);
			int level = 0;
			int title = 0;
			if (anchor_title != null) {
				AnchorTitle.LastWeekTitle title_info = anchor_title.getLast_week();
				if (title_info != null) {
					title = title_info.getTitle_id();
					level = title_info.getLevel_id();
				}
			}
			// The icon index is (title - 1) * 3 + level. For example, title 2 and level 3 give 6.
			// With no title data both stay 0, which gives -3.
			iv.setImageResource(UtilUserLevel.competitionLevelIcon((title - 1) * 3 + level));
			tv.setText(String.valueOf(level));
		}
	}
}
