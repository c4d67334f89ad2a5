/*
 * Holds a list of game entries and answers lookups on it. Each ById method scans the list in order
 * and returns the value from the first entry whose game_id matches, or an empty string when none
 * does. getShowList keeps only entries with game_type 1. Each GameBean keeps localized names keyed
 * by language tag and builds image urls by putting a host-derived base in front of its relative
 * paths.
 */
package cn.valratia.info;

import android.text.TextUtils;

import com.brirovio.sina.libcommon.utils.DomainCheck;
import com.brirovio.sina.libcommon.utils.MultiLanguageUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GameBeans {
    /**
     * Starts empty, but setLst replaces it with the caller's list, so a null list makes every
     * lookup throw.
     */
    List<GameBean> lst = new ArrayList<GameBean>();

    public List<GameBean> getLst() {
        return lst;
    }

    public String getNameById(int gameId) {
        for (GameBean l : lst)
            if (l.getGame_id() == gameId) return l.getGameName();

        return "";
    }

    public List<GameBean> getShowList() {
        // Presized to the full list; a new list is built so callers can change it without touching
        // lst.
        List<GameBean> lst = new ArrayList<>(this.lst.size());
        for (GameBean bean : this.lst) {
            if (bean.visalbe()) {
                lst.add(bean);
            }
        }
        return lst;
    }

    public String getThunderUrlById(int gameId) {
        for (GameBean l : lst)
            if (l.getGame_id() == gameId) return l.getGameThunder();

        return "";
    }

    public String getUrlById(int gameId) {
        for (GameBean l : lst)
            if (l.getGame_id() == gameId) return l.getGame_img();

        return "";
    }

    public void setLst(List<GameBean> lst) {
        this.lst = lst;
    }

    public static class GameBean {
        private String castlist;
        private String client_type;
        private int game_id;
        private Map<String, String> game_name;
        private String game_url;
        private String gamelist;
        private String IsHavePrizePool;
        private String isNewGame;
        private int game_type;
        private String Param;

        /**
         * Package-private and set by no constructor, so it defaults to false.
         */
        boolean isSelect;

        public String getCastlist() {
            return castlist;
        }

        public String getClient_type() {
            return client_type;
        }

        /**
         * Falls back to the en-US name when the current language tag has no entry or an empty one;
         * for example, with tag fr-FR missing it returns the en-US name, which may itself be null.
         * game_name must be non-null or this throws.
         */
        public String getGameName() {
            String lan = MultiLanguageUtil.getInstance().getFullLanguageTag();
            String lanName = game_name.get(lan);
            if (TextUtils.isEmpty(lanName))
                lanName = game_name.get("en-US");
            return lanName;
        }

        public String getGameThunder() {
            return DomainCheck.toHttps(DomainCheck.onBaseHost("https://img" + DomainCheck.domainSuffix)) + castlist;
        }

        public int getGame_id() {
            return game_id;
        }

        public String getGame_img() {
            return DomainCheck.toHttps(DomainCheck.onBaseHost("https://img" + DomainCheck.domainSuffix)) + gamelist;
        }

        public String getGamelist() {
            return gamelist;
        }

        public String getIsHavePrizePool() {
            return IsHavePrizePool;
        }

        public String getIsNewGame() {
            return isNewGame;
        }

        public String getParam() {
            return Param;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setCastlist(String castlist) {
            this.castlist = castlist;
        }

        public void setClient_type(String client_type) {
            this.client_type = client_type;
        }

        public void setGame_id(int game_id) {
            this.game_id = game_id;
        }

        public void setGame_url(String game_url) {
            this.game_url = game_url;
        }

        public void setGamelist(String gamelist) {
            this.gamelist = gamelist;
        }

        public void setIsHavePrizePool(String isHavePrizePool) {
            IsHavePrizePool = isHavePrizePool;
        }

        public void setIsNewGame(String isNewGame) {
            this.isNewGame = isNewGame;
        }

        public void setParam(String param) {
            Param = param;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }

        /**
         * Only game_type 1 counts as visible; every other value, including the default 0, is
         * hidden.
         */
        public boolean visalbe() {
            return game_type == 1;
        }
    }
}
