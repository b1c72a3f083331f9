/*
 * Copies the current-user response fields one to one into a CurrUserTable entity. The only
 * conversions are the id, boxed through Long.valueOf, and ipid, cast to long; every other value is
 * passed to the matching setter unchanged.
 */
package app.net;

import com.nortanex.db.table.CurrUserTable;
import com.nortanex.httpclient.model.response.UserCurrResp;

public class UserConverter {
    public static CurrUserTable fromUserCurr(UserCurrResp resp) {
        CurrUserTable table = new CurrUserTable();
        table.setAvatar(resp.avatar);
        table.setAvatarbig(resp.avatarbig);
        table.setCreatetime(resp.createtime);
        table.setDomain(resp.domain);
        table.setFdvalidtype(resp.fdvalidtype);
        table.setId(Long.valueOf(resp.id));
        table.setInvFlag(resp.invFlag);
        table.setInvitecode(resp.invitecode);
        table.setIpid((long) resp.ipid);
        table.setLevel(resp.level);
        table.setLoginname(resp.loginname);
        table.setMg(resp.mg);
        table.setMsgremindflag(resp.msgremindflag);
        table.setNick(resp.nick);
        table.setPhone(resp.phone);
        table.setEmail(resp.email);
        table.setReghref(resp.reghref);
        table.setRegistertype(resp.registertype);
        table.setRemark(resp.remark);
        table.setSearchflag(resp.searchflag);
        table.setSex(resp.sex);
        table.setSign(resp.sign);
        table.setStatus(resp.status);
        table.setThirdstatus(resp.thirdstatus);
        table.setUpdatetime(resp.updatetime);
        table.setXx(resp.xx);
        table.setRoles(resp.roles);
        return table;
    }
}
