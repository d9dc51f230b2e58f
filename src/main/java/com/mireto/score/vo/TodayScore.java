/*
 * Data holder with the same fields as ScoreInfo: identifiers, point counters, a percent with its
 * text, and nested Stats and Level objects. It has plain getters and setters and no validation, so
 * values are stored as given. Until set, numbers read 0 and references read null. Its one
 * difference is that Level.gainRewardRate is an int here.
 */
package com.mireto.score.vo;

public class TodayScore {

    private String id;
    private String createDate;
    private String delFlag;
    private String userId;
    /**
     * uid and the String userId are stored independently, with no cross-check.
     */
    private int uid;
    private int status;
    /**
     * totalNum through expiredNum are separate counters. Nothing here makes them add up or stay
     * non-negative.
     */
    private int totalNum;
    private int availableNum;
    private int exchangedNum;
    private int exchangedTime;
    private int freezedNum;
    private int expiredNum;
    private int levelId;
    /**
     * Stored as a double. percentDesc is a separate string and is not computed from this value.
     */
    private double percent;
    private String percentDesc;
    /**
     * Both nested references are null until their setters run.
     */
    private Stats stats;
    private Level level;

    public void setId(String id) {
        this.id = id;
    }
    public String getId() {
        return id;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }
    public String getCreateDate() {
        return createDate;
    }

    public void setDelFlag(String delFlag) {
        this.delFlag = delFlag;
    }
    public String getDelFlag() {
        return delFlag;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
    public String getUserId() {
        return userId;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
    public int getUid() {
        return uid;
    }

    public void setStatus(int status) {
        this.status = status;
    }
    public int getStatus() {
        return status;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }
    public int getTotalNum() {
        return totalNum;
    }

    public void setAvailableNum(int availableNum) {
        this.availableNum = availableNum;
    }
    public int getAvailableNum() {
        return availableNum;
    }

    public void setExchangedNum(int exchangedNum) {
        this.exchangedNum = exchangedNum;
    }
    public int getExchangedNum() {
        return exchangedNum;
    }

    public void setExchangedTime(int exchangedTime) {
        this.exchangedTime = exchangedTime;
    }
    public int getExchangedTime() {
        return exchangedTime;
    }

    public void setFreezedNum(int freezedNum) {
        this.freezedNum = freezedNum;
    }
    public int getFreezedNum() {
        return freezedNum;
    }

    public void setExpiredNum(int expiredNum) {
        this.expiredNum = expiredNum;
    }
    public int getExpiredNum() {
        return expiredNum;
    }

    public void setLevelId(int levelId) {
        this.levelId = levelId;
    }
    public int getLevelId() {
        return levelId;
    }

    public void setPercent(double percent) {
        this.percent = percent;
    }
    public double getPercent() {
        return percent;
    }

    public void setPercentDesc(String percentDesc) {
        this.percentDesc = percentDesc;
    }
    public String getPercentDesc() {
        return percentDesc;
    }

    public void setLevel(Level level) {
        this.level = level;
    }
    public Level getLevel() {
        return level;
    }

    public void setStats(Stats stats) {
        this.stats = stats;
    }
    public Stats getStats() {
        return stats;
    }


    /**
     * A non-static inner class, so every instance is tied to an enclosing TodayScore. It holds an
     * int for today and its date as a string.
     */
    public class Stats {

        private int today;
        private String todayDate;

        public void setToday(int today) {
            this.today = today;
        }
        public int getToday() {
            return today;
        }

        public void setTodayDate(String todayDate) {
            this.todayDate = todayDate;
        }
        public String getTodayDate() {
            return todayDate;
        }

    }

    /**
     * Inner class for the level, with the same fields as ScoreInfo.Level except for the type of
     * gainRewardRate.
     */
    public class Level {


        private String id;
        private String createDate;
        private String delFlag;
        private int level;
        private String levelName;
        /**
         * pointNum and pointNumNext are unrelated fields here. No ordering is enforced.
         */
        private int pointNum;
        private int pointNumNext;
        /**
         * An int here, unlike ScoreInfo.Level, so this class can only hold whole-number rates.
         */
        private int gainRewardRate;
        private int exchangeRewardRate;
        /**
         * Plain int with no meaning assigned in this class.
         */
        private int roleType;

        public void setId(String id) {
            this.id = id;
        }
        public String getId() {
            return id;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }
        public String getCreateDate() {
            return createDate;
        }

        public void setDelFlag(String delFlag) {
            this.delFlag = delFlag;
        }
        public String getDelFlag() {
            return delFlag;
        }

        public void setLevel(int level) {
            this.level = level;
        }
        public int getLevel() {
            return level;
        }

        public void setLevelName(String levelName) {
            this.levelName = levelName;
        }
        public String getLevelName() {
            return levelName;
        }

        public void setPointNum(int pointNum) {
            this.pointNum = pointNum;
        }
        public int getPointNum() {
            return pointNum;
        }

        public void setPointNumNext(int pointNumNext) {
            this.pointNumNext = pointNumNext;
        }
        public int getPointNumNext() {
            return pointNumNext;
        }

        public void setGainRewardRate(int gainRewardRate) {
            this.gainRewardRate = gainRewardRate;
        }
        public int getGainRewardRate() {
            return gainRewardRate;
        }

        public void setExchangeRewardRate(int exchangeRewardRate) {
            this.exchangeRewardRate = exchangeRewardRate;
        }
        public int getExchangeRewardRate() {
            return exchangeRewardRate;
        }

        public void setRoleType(int roleType) {
            this.roleType = roleType;
        }
        public int getRoleType() {
            return roleType;
        }

    }


}
