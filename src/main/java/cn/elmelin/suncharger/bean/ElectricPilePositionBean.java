/*
 * Carries a success flag and a list of chargers. Each charger holds a type, a serial number and a
 * list of plugs. Data is reached by walking content, then a charger's plugArray, then each plug's
 * number and status. Each plug also carries a boolean check flag that is separate from its status.
 */
package cn.elmelin.suncharger.bean;

import java.util.List;

public class ElectricPilePositionBean {

    private boolean success;
    /**
     * Null until setContent runs, and likewise for each charger's plugArray.
     */
    private List<ContentBean> content;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<ContentBean> getContent() {
        return content;
    }

    public void setContent(List<ContentBean> content) {
        this.content = content;
    }

    public static class ContentBean {

        private String chargerType;
        private String chargerSerialNum;
        private List<PlugArrayBean> plugArray;

        public String getChargerType() {
            return chargerType;
        }

        public void setChargerType(String chargerType) {
            this.chargerType = chargerType;
        }

        public String getChargerSerialNum() {
            return chargerSerialNum;
        }

        public void setChargerSerialNum(String chargerSerialNum) {
            this.chargerSerialNum = chargerSerialNum;
        }

        public List<PlugArrayBean> getPlugArray() {
            return plugArray;
        }

        public void setPlugArray(List<PlugArrayBean> plugArray) {
            this.plugArray = plugArray;
        }

        /**
         * Each plug pairs its numeric plugNum with a status string, whose values are not checked
         * here.
         */
        public static class PlugArrayBean {

            private int plugNum;
            private String plugStatus;
            /**
             * Starts false on every new instance and changes only through setCheck, never from
             * plugStatus.
             */
            private boolean isCheck = false;

            public String getPlugStatus() {
                return plugStatus;
            }

            public void setPlugStatus(String plugStatus) {
                this.plugStatus = plugStatus;
            }

            public int getPlugNum() {
                return plugNum;
            }

            public void setPlugNum(int plugNum) {
                this.plugNum = plugNum;
            }

            public boolean isCheck() {
                return isCheck;
            }

            public void setCheck(boolean check) {
                isCheck = check;
            }
        }
    }
}
