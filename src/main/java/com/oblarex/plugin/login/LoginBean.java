/*
 * A model of a login response. Its result holds code and msg, the user's id, token, username and
 * password, an isphone integer, and a custominfo block with a phone number. Only getters exist, so
 * a reflective parser fills it. ServerFragment reads custominfo's phone to show it.
 */
package com.oblarex.plugin.login;

public class LoginBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private int code;
        private String msg;
        private String userid;
        private String token;
        private String username;
        private String password;
        private int isphone;
        private CustominfoBean custominfo;

        public int getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }

        public String getUserid() {
            return userid;
        }

        public String getToken() {
            return token;
        }

        public String getUsername() {
            return username;
        }

        public String getPassword() {
            return password;
        }

        public int getIsphone() {
            return isphone;
        }

        public CustominfoBean getCustominfo() {
            return custominfo;
        }

        public static class CustominfoBean {
            private String phone;

            public String getPhone() {
                return phone;
            }
        }
    }
}
