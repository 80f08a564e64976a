/*
 * Nested read-only model of the init response kept by TopManager and read through
 * SDKStatusManager. DataBean groups the version check, the notice, the pay list, the app config
 * that drives box login and download, and the game's buoy settings. Each of these is a nested bean
 * that is null when the response leaves it out. Members are private with getters only, so the
 * field names are the response keys.
 */
package com.core.sdk.module;

import java.util.List;

/** Response of /comm/init: the SDK settings for this game and packet. */
public class TopInitModule {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String channelid;
        private VersionBean version;
        private NoticeBean notice;
        private int client_show_protocol_every;
        /**
         * May be null or empty; each PaylistBean carries only an int type.
         */
        private List<PaylistBean> paylist;
        private TopappconfigBean topappconfig;
        /**
         * visitor_popup is a String, not an int, so compare it as text.
         */
        private String visitor_popup;
        private String customerServiceUrl;
        private GameBean game;

        public String getChannelid() {
            return channelid;
        }

        public VersionBean getVersion() {
            return version;
        }

        public NoticeBean getNotice() {
            return notice;
        }

        public int getClient_show_protocol_every() {
            return client_show_protocol_every;
        }

        public List<PaylistBean> getPaylist() {
            return paylist;
        }

        public TopappconfigBean getTopappconfig() {
            return topappconfig;
        }

        public String getVisitor_popup() {
            return visitor_popup;
        }

        public String getCustomerServiceUrl() {
            return customerServiceUrl;
        }

        public GameBean getGame() {
            return game;
        }

        public static class VersionBean {
            private int status;
            private String downloadurl;

            public int getStatus() {
                return status;
            }

            public String getDownloadurl() {
                return downloadurl;
            }
        }

        public static class NoticeBean {
            private String htmlUrl;
            private String title;
            /**
             * canclose is an int, not a boolean; an absent key also gives 0.
             */
            private int canclose;

            public String getHtmlUrl() {
                return htmlUrl;
            }

            public String getTitle() {
                return title;
            }

            public int getCanclose() {
                return canclose;
            }
        }

        public static class PaylistBean {
            private int type;

            public int getType() {
                return type;
            }
        }

        /**
         * Read by SDKStatusManager: authorizeshowstatus picks the login screens, and openbrowser
         * equal to 1 sends the download to the browser. A null bean gives status 1, no browser and
         * an empty URL.
         */
        public static class TopappconfigBean {
            /**
             * Separate from VersionBean.downloadurl; SDKStatusManager.downloadUrl() reads this
             * one.
             */
            private String downloadurl;
            private int isopenjump;
            private int authorizeshowstatus;
            private int openbrowser;

            public String getDownloadurl() {
                return downloadurl;
            }

            public int getIsopenjump() {
                return isopenjump;
            }

            public int getAuthorizeshowstatus() {
                return authorizeshowstatus;
            }

            public int getOpenbrowser() {
                return openbrowser;
            }
        }

        public static class GameBean {
            private BuoyCoordinateBean buoyCoordinate;
            /**
             * Location string kept alongside the x and y coordinates; this class sets no default
             * for either.
             */
            private String buoyLocation;

            public BuoyCoordinateBean getBuoyCoordinate() {
                return buoyCoordinate;
            }

            public String getBuoyLocation() {
                return buoyLocation;
            }

            public static class BuoyCoordinateBean {
                /**
                 * Ints, so a missing coordinate reads as 0, the same as an explicit zero.
                 */
                private int x;
                private int y;

                public int getX() {
                    return x;
                }

                public int getY() {
                    return y;
                }
            }
        }
    }
}
