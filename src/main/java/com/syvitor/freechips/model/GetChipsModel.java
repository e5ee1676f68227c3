/*
 * Holder that Gson fills from the offer JSON by field name: data takes the array and each DataBean
 * field the key of the same name; a missing key leaves null, 0 or false.
 */
package com.syvitor.freechips.model;

import java.util.List;

public class GetChipsModel {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String title;
        private String link;
        /**
         * Gson reads a JSON number here as its text, so 35 becomes "35".
         */
        private String claim_count;
        private String created_at;
        private boolean claimed;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getLink() {
            return link;
        }

        public String getClaim_count() {
            return claim_count;
        }

        public String getCreated_at() {
            return created_at;
        }

        public boolean isClaimed() {
            return claimed;
        }

        public void setClaimed(boolean claimed) {
            this.claimed = claimed;
        }
    }
}
