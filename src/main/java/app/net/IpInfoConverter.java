/*
 * Copies an IP location bean into an IpInfoTable row whose id is the caller-supplied ipId, widened
 * to long.
 */
package app.net;

import com.nortanex.db.table.IpInfoTable;
import com.nortanex.httpclient.model.response.UserCurrResp;

public class IpInfoConverter {
    public static IpInfoTable fromIpInfo(UserCurrResp.IpInfoBean ipInfoBean, int ipId) {
        IpInfoTable table = new IpInfoTable();
        table.setId(Long.valueOf(ipId));
        table.setArea(ipInfoBean.area);
        table.setCity(ipInfoBean.city);
        table.setCountry(ipInfoBean.country);
        table.setOperator(ipInfoBean.operator);
        table.setProvince(ipInfoBean.province);
        return table;
    }
}
