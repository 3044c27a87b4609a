/*
 * A model of a response whose result holds code, msg and status, plus a frameinfo block with three
 * integers named logout, account and service. The fields have only getters, so reflective parsing
 * fills the object.
 */
package com.oblarex.plugin.login;

public class FloatBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private int code;
        private String msg;
        private int status;
        private FrameinfoBean frameinfo;

        public int getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }

        public int getStatus() {
            return status;
        }

        public FrameinfoBean getFrameinfo() {
            return frameinfo;
        }

        public static class FrameinfoBean {
            private int logout;
            private int account;
            private int service;

            public int getLogout() {
                return logout;
            }

            public int getAccount() {
                return account;
            }

            public int getService() {
                return service;
            }
        }
    }
}
