package com.nortanex.httpclient.model.response;

import java.util.List;

/**
 * Wallet records, newest first.
 */
public class WalletBillResp {
    private List<Bill> list;

    public List<Bill> getList() {
        return list;
    }

    /**
     * A record: its serial number, title, amount in cents, status (SUCCESS, PROCESS, FAIL) and time.
     */
    public static class Bill {
        private String serialNumber;
        private String title;
        private long amount;
        private String status;
        private String time;

        public String getSerialNumber() {
            return serialNumber;
        }

        public String getTitle() {
            return title;
        }

        public long getAmount() {
            return amount;
        }

        public String getStatus() {
            return status;
        }

        public String getTime() {
            return time;
        }
    }
}
