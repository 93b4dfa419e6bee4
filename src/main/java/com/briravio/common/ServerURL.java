/*
 * Builds the address strings the app uses to reach a remote service's pages, and for a few form
 * submissions it also hands the address to HttpManage.Post. Nearly every builder puts together a
 * relative page path and query, then passes it to a synchronized getUrl. getUrl picks the host
 * from the user's server id and appends the user id, a fixed client version, the Android release
 * and the user key. Login and upgrade addresses go to a central host instead and need no stored
 * login. Each getUrl overload and getLogin writes the shared returnUrl field while holding the
 * class lock. The nested classes only group builders by area, and each of them calls back into an
 * outer getUrl.
 */
package com.briravio.common;

import android.content.Context;
import android.os.Handler;

import com.briravio.common.utils.Utils;
import com.briravio.entity.UserLoginInfo;
import com.briravio.manager.HttpManage;
import com.briravio.manager.UserManage;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * All members are static, so callers use ServerURL.X or ServerURL.Nested.X. They get back either a
 * finished address or, for the Post helpers, whatever HttpManage.Post returns.
 */
public class ServerURL {

    /** Shared by the URL builders, which are synchronized so that each returns its own URL. */
    public static String returnUrl;
    /**
     * Each builder reads this field at call time, so assigning a new value changes the host for
     * every address that concatenates it afterwards.
     */
    public static String hostName = "crm-service.example";

    /**
     * When userModel is null, the login stored by UserManage is used. The relative url is expected
     * to contain its own '?', because the session fields are appended with a leading '&'. For
     * example, with url "Users/Users.aspx?action=tips" and server id 3, the host part becomes the
     * fixed prefix followed by "3.", then hostName, then
     * "/Users/Users.aspx?action=tips&userid=...".
     */
    public static synchronized String getUrl(String url, UserLoginInfo userModel) {
        if (userModel == null) {
            userModel = UserManage.getUserLoginInfo();
        }
        // killProcess and System.exit end the process when neither the argument nor the stored
        // login exists. The return statement is there only so the method compiles with a value on
        // every path.
        if (userModel == null) {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
            return "";
        }
        // The user key has to stay the last field. The log call below cuts the string at the last
        // "&userkey=", so the key is dropped from the output. The same call also masks every
        // "password=" value up to the next '&'. For example,
        // "...Del.aspx?cusid=5&password=abc&userid=9..." is logged as
        // "...cusid=5&password=***&userid=9...".
        returnUrl = "http://android.api.s" + userModel.getServerid() + "."
                + hostName + "/" + url + "&userid="
                + userModel.getUserid() + "&versionid=65"
                + "&systemos=android&osversion=" + android.os.Build.VERSION.RELEASE
                + "&userkey=" + userModel.getUserkey();
        // userkey 和密码不写入日志
        PrintDebugMsg.println("ServerURL输出：" + returnUrl.substring(0, returnUrl.lastIndexOf("&userkey="))
                .replaceAll("password=[^&]*", "password=***"));
        // The shared field is read back while the class lock is still held, so a concurrent call
        // to any synchronized builder cannot replace it before this caller gets its own address.
        return returnUrl;
    }

    /**
     * Form-style percent encoding in UTF-8, so "a b&c" becomes "a+b%26c". A null input returns
     * null, which the callers' string concatenation then writes as the four letters "null". UTF-8
     * is a charset every Java platform must support, so the fallback to the raw input is not
     * reached in practice.
     */
    private static String encode(String s) {
        if (s == null) {
            return null;
        }
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    /**
     * Unlike the public overload, this one starts the session fields with "?userid=". The url
     * given to it must therefore carry no query of its own, as in Deal.commit. It has no fallback
     * for a missing login, so UserManage must hold a user when it is called.
     */
    private static synchronized String getUrl(String url) {
        UserLoginInfo user = UserManage.getUserLoginInfo();
        returnUrl = "http://android.api.s" + user.getServerid() + "."
                + hostName + "/" + url + "?userid="
                + user.getUserid() + "&versionid=65"
                + "&systemos=android&osversion=" + android.os.Build.VERSION.RELEASE
                + "&userkey=" + user.getUserkey();
        // userkey 不写入日志
        PrintDebugMsg.println("ServerURL输出：" + returnUrl.substring(0, returnUrl.lastIndexOf("&userkey=")));
        // Logged before returning, with the key removed by the same cut at the last "&userkey=" as
        // the public overload.
        return returnUrl;
    }

    /**
     * Needs no user and no lock. The address has only a fixed version parameter and no secret, so
     * it is logged in full.
     */
    public static String Upgrade() {
        PrintDebugMsg.println("CheckUpdate-->http://center." + hostName
                + "/api/android/Upgrade.aspx?versionid=65");
        return "http://center." + hostName
                + "/api/android/Upgrade.aspx?versionid=65";
    }

    /**
     * Name and password are encoded, and the device identifiers from Utils are added as they are.
     * For the log, the password is hidden by replacing the encoded form, because that form is what
     * appears in the address. For example, password "p w" appears as "&password=p+w", and that
     * exact text is swapped for "&password=***".
     */
    public static synchronized String getLogin(String name, String password) {
        returnUrl = "http://center." + hostName + "/API/Android/userlogin.aspx?"
                + "action=login&name=" + encode(name) + "&password=" + encode(password)
                + "&imei=" + Utils.getIMEI() + "&imsi=" + Utils.getIMSI()
                + "&versionid=65&systemos=android&osversion=" + android.os.Build.VERSION.RELEASE
                + "&versionno=2.6.7";
        // 密码不写入日志
        PrintDebugMsg.println("登录URL：" + returnUrl.replace("&password=" + encode(password), "&password=***"));
        // Returned while the lock is held, for the same reason as in getUrl.
        return returnUrl;
    }

    /**
     * 注册
     */
    public static String registerUser(Context context,
                                      List<NameValuePair> list, Handler handler) {
        // Posts the form list directly to the central host, with no session fields added, so it
        // can run before any login exists. The result is whatever HttpManage.Post returns.
        return HttpManage.Post(context,
                "http://center.crm-service.example/users/MoblieAppRegister.aspx", list, handler);
    }

    /**
     * 获得产品列表
     *
     * @param productName 为 null 时获取所有产品
     * @param pageindex
     */
    public static String getProduct(String productName, int pageindex) {
        // A null name asks for every product. Otherwise the encoded name is added as a filter
        // ahead of the page index.
        if (null == productName) {// 搜索所有产品
            return getUrl("/Product/ProductSelectList.aspx?"
                    + "pageindex=" + pageindex, null);
        }
        return getUrl("/Product/ProductSelectList.aspx?"
                + "productname=" + encode(productName) + "&pageindex=" + pageindex, null);
    }

    /**
     * 检查字段内容是否重复
     */
    public static String getRepeatVerify(String tablenameid, String fieldtext,
                                         String fieldname, String content) {
        // Only content is encoded. The table id, field text and field name are inserted raw, so
        // callers must pass values that contain no '&', '=' or spaces.
        return getUrl("Module/CheckRepeat.aspx?tablenameid=" + tablenameid
                + "&fieldtext=" + fieldtext + "&fieldname=" + fieldname
                + "&content=" + encode(content), null);
    }

    /**
     * 获取同事列表
     */
    public static String getContacts() {
        // Requests the same page path as Contacts.getStaffContacts.
        return getUrl("Team/TeamUserList.aspx?", null);
    }

    /**
     * 获得客户列表
     */
    public static String getCusList(String action, String fieldname,//
                                    int contentid, String viewname, int showid,//
                                    int pageindex, int recordcount,//
                                    String sortname, String sortmode,//
                                    int selectuserid, String fieldname_date,//
                                    String content_date) {
        // Every value except content_date is inserted raw, and a null string becomes "null".
        // content_date must not be null because replace is called on it, and only its spaces are
        // escaped: "a b" becomes "a%20b".
        return getUrl("Customers/CusList2.4.6.aspx?action=" + action
                + "&fieldname=" + fieldname + "&contentid=" + contentid
                + "&viewname=" + viewname + "&showid=" + showid
                + "&pageindex=" + pageindex + "&recordcount=" + recordcount
                + "&sortname=" + sortname + "&sortmode=" + sortmode
                + "&selectuserid=" + selectuserid + "&fieldname_date="
                + fieldname_date + "&content_date="
                + content_date.replace(" ", "%20"), null);
    }

    /**
     * 产品选择列表，成交产品列表
     */
    public static String getDealProductList(String productidlist,
                                            UserLoginInfo user) {
        // The id list is inserted as given. A null user falls back to the stored login inside
        // getUrl.
        String url = "Product/DealProductList.aspx?action=add" + "&productidlist="
                + productidlist;
        return getUrl(url, user);
    }

    // /// 客户模块
    /**
     * URL：CusDetail.aspx 用途：获取客户详情
     */
    public static String GetCusDetail(int cusid, UserLoginInfo user) {
        // The customer id is an int, so it needs no escaping.
        String url = "Customers/CusDetail2.0.aspx?" + "cusid=" + cusid;
        return getUrl(url, user);
    }

    public static String GetCusEdit(String fieldtype, UserLoginInfo user) {
        // fieldtype is inserted raw.
        String url = "Customers/CustomersEdit.aspx?fieldtype=" + fieldtype;
        return getUrl(url, user);
    }

    /**
     * 单选配置下拉框
     */
    public static String GetConfigFiles(String tablename, String fieldname,
                                        UserLoginInfo user) {
        // Both names go in unencoded, so they must already be valid in a query.
        String url = "Config/SingleSelect.aspx?tablename=" + tablename
                + "&fieldname=" + fieldname;
        return getUrl(url, user);
    }

    /**
     * 多选配置下拉框
     */
    public static String GetTextMulti(String fieldname, UserLoginInfo user) {
        // Only the field name varies. The id list, the multi mode and the customers table are
        // fixed.
        String url = "Config/ConfigFiels.aspx?" + "idlist=1&mode=multi"
                + "&tablename=customers&fieldname=" + fieldname;
        return getUrl(url, user);
    }

    /**
     * URL：取同事列表 用途：取同事列表
     */
    public static String GetSelectTeamUserURL(UserLoginInfo user) {
        // Same page as SelectUserRange and SelectUser, with a different action value.
        String url = "Users/Team.aspx?action=selectuser";
        return getUrl(url, user);
    }

    // // 同事模块
    /**
     * URL：Users/TeamAllUser.aspx 用途：获取所有同事（不分组）
     */
    public static String getTeamUserURL(UserLoginInfo user) {
        // The path ends in a bare '?', so getUrl's "&userid=" follows it directly and gives
        // "?&userid=...".
        String url = "Users/TeamAllUser.aspx?";
        return getUrl(url, user);
    }

    /**
     * 后台检及统计文件UserKey与有效性，获取消息与任务待办代办提醒
     */
    public static String GetNewMessageUrl(UserLoginInfo user) {
        // The user may be null, in which case the stored login supplies the session fields.
        String url = "Users/Users.aspx?action=tips";
        return getUrl(url, user);
    }

    /**
     * URL：获取我的跟进计划列表
     */
    public static String GetFollowPlanList(int pageindex, int recordcount,
                                           int stateid, UserLoginInfo user) {
        // The state id comes first, then the paging values, all as plain numbers.
        String url = "Customers/FollowPlan.aspx?action=list&stateid=" + stateid
                + "&pageindex=" + pageindex + "&recordcount=" + recordcount;
        return getUrl(url, user);
    }

    /**
     * URL：结束跟进计划
     */
    public static String GetFollowPlanClose(int nodeid, UserLoginInfo user) {
        // Only the action and node id are set here.
        String url = "Customers/FollowPlan.aspx?" + "action=close&nodeid="
                + nodeid;
        return getUrl(url, user);
    }

    /**
     * URL：获取自定义视图列表
     */
    public static String GetCustomDataView(String action, String viewtype,
                                           UserLoginInfo user) {
        // The viewtype argument is sent under the query name viewname.
        String url = "CustomDataView/CustomDataView.aspx?action=" + action
                + "&viewname=" + viewtype;
        return getUrl(url, user);
    }

    // //联系人
    /**
     * URL：获取客户联系人列表
     */
    public static String GetLinkManList(int cusid, int pageindex,
                                        int recordcount, UserLoginInfo user) {
        // Lists one customer's contacts one page at a time, with page size set by recordcount.
        String url = "LinkMan/LinkMan.aspx?action=list&cusid=" + cusid
                + "&pageindex=" + pageindex + "&recordcount=" + recordcount;
        return getUrl(url, user);
    }

    /**
     * URL：获取客户联系人详情
     */
    public static String GetLinkManDetail(int cusid, int linkid, UserLoginInfo user) {
        // Both ids are needed to pick one contact record.
        String url = "LinkMan/LinkMan.aspx?" + "action=detail&cusid=" + cusid
                + "&linkid=" + linkid;
        return getUrl(url, user);
    }

    /**
     * URL：客户联系人更新
     */
    public static String UpdateLinkMan(UserLoginInfo user) {
        // The page name carries only the update action, so the edited fields have to come with the
        // request itself.
        String url = "LinkMan/LinkMan.aspx?action=update";
        return getUrl(url, user);
    }

    /**
     * 新增客户
     */
    public static String AddCus(Context context, int custype,
                                List<NameValuePair> list, Handler handler) {
        // The login is read explicitly before the address is built and posted. The return value is
        // HttpManage.Post's result, not the address.
        UserLoginInfo user = UserManage.getUserLoginInfo();
        String url = "Customers/CusAdd.aspx?action=add";
        return HttpManage.Post(context, getUrl(url, user), list, handler);
    }

    /**
     * 获取新增客户界面的字段
     */
    public static String getCusRequiredAttr(int custype, UserLoginInfo user) {
        // custype selects which field layout the server describes.
        String url = "Customers/CusAdd.aspx?action=addui&custype=" + custype;
        return getUrl(url, user);
    }

    /**
     * 成员模块
     */
    public static String SelectUserRange(String tableName, int indexID,
                                         UserLoginInfo user) {
        // The table name goes in raw, and the index id as a number.
        String url = "Users/Team.aspx?action=selectuserrange" + "&tablename="
                + tableName + "&indexid=" + indexID;
        return getUrl(url, user);
    }

    public static String SelectUser(String idlist, UserLoginInfo user) {
        // idlist is passed through unchanged.
        String url = "Users/Team.aspx?action=selectuser_multi" + "&idlist="
                + idlist;
        return getUrl(url, user);
    }

    public static String SaveShare(String tablename, int indexid, int ruleid,
                                   String userid, UserLoginInfo user) {
        // ruleid is sent as shareid and userid as sharerange. Both strings are inserted without
        // encoding.
        String url = "Config/ShareConfig.aspx" + "?action=save&tablename="
                + tablename + "&indexid=" + indexid + "&shareid=" + ruleid
                + "&sharerange=" + userid;
        return getUrl(url, user);
    }

    /**
     * 消息列表
     */
    public static String MessageList(int type, int pageindex, int recordcount,
                                     UserLoginInfo user) {
        // A '&' is already in the literal, so the next literal begins with "type=" directly.
        String url = "Tools/Message.aspx?action=list&" + "type=" + type
                + "&pageindex=" + pageindex + "&recordcount=" + recordcount;
        return getUrl(url, user);
    }

    /**
     * 搜索提示
     */
    public static String CusSearchTips(String viewname, String fieldname,
                                       String key, int pageindex, int pagesize, int recordcount,
                                       UserLoginInfo user) {
        // Only the search key is encoded, because it holds free text. The view and field names are
        // inserted raw.
        String url = "Customers/CusSearch.aspx?" + "pageindex=" + pageindex
                + "&pagesize=" + pagesize + "&recordcount=" + recordcount
                + "&viewname=" + viewname + "&fieldname=" + fieldname + "&key="
                + encode(key);
        return getUrl(url, user);
    }

    /**
     * 最近浏览
     */
    public static String RecentBrowse(UserLoginInfo user) {
        // A fixed list request with no arguments besides the user.
        String url = "Module/RecentBrowse.aspx?action=list";
        return getUrl(url, user);
    }

    /**
     * 排序
     */
    public static String Sort(String tablename, String viewname,
                              String defaultfieldname, String defaultmode, UserLoginInfo user) {
        // All four sort values are inserted raw.
        String url = "Module/Sort.aspx?tablename=" + tablename + "&viewname="
                + viewname + "&defaultfieldname=" + defaultfieldname
                + "&defaultmode=" + defaultmode;
        return getUrl(url, user);
    }

    /**
     * 待办任务
     */
    public static String WaitSchedule(int pageindex, int recordcount,
                                      int stateid, String date, UserLoginInfo user) {
        // The date string is inserted as given, so any space in it would reach the address
        // unescaped.
        String url = "Tools/WaitSchedule.aspx?" + "date=" + date + "&stateid="
                + stateid + "&pageindex=" + pageindex + "&recordcount="
                + recordcount;
        return getUrl(url, user);
    }

    /**
     * 显示待完成任务
     */
    public static String CompleteTaskEdit(String mode, UserLoginInfo user) {
        // mode is inserted raw.
        String url = "Tools/CompleteTaskEdit.aspx?mode=" + mode;
        return getUrl(url, user);
    }

    /**
     * 完成待办任务
     */
    public static String CompleteTaskClose(int tasktype, String tasktypeidlist,
                                           UserLoginInfo user) {
        // The task type is sent under the capitalised name TaskType, and the id list unencoded.
        String url = "Tools/CompleteTaskClose.aspx?TaskType=" + tasktype
                + "&tasktypeidlist=" + tasktypeidlist;
        return getUrl(url, user);
    }

    /**
     * 成交结束判断
     */
    public static String CloseDealTips(int id, UserLoginInfo user) {
        // The deal id goes in as a plain number.
        String url = "Customers/Deal/CloseTips.aspx?" + "id=" + id;
        return getUrl(url, user);
    }

    /**
     * 添加客户跟进
     */
    public static String FollowAdd(UserLoginInfo user) {
        // The path ends in '?', so the result has the "?&userid=" form described for
        // getTeamUserURL.
        String url = "Customers/Follow/FollowAdd2.4.5.aspx?";
        return getUrl(url, user);
    }

    /**
     * 添加待办任务
     */
    public static String TipsAdd(UserLoginInfo user) {
        // The action value is a fixed literal; no argument changes it.
        String url = "Tools/WaitTask/WaitTaskAdd.aspx?action=111";
        return getUrl(url, user);
    }

    /**
     * 同事和部门
     */
    public static String TeamUserList(UserLoginInfo user) {
        // Same Team page as the user-selection builders, with action userlist.
        String url = "Users/Team.aspx?" + "action=userlist";
        return getUrl(url, user);
    }

    /**
     * 提交客户生日
     */
    public static String CommitCusBirthday(int indexid, String tablename,
                                           String date, UserLoginInfo user) {
        // The date is inserted raw as the birthday value.
        String url = "Customers/EditBirthday.aspx?tablename=" + tablename
                + "&indexid=" + indexid + "&birthday=" + date;
        return getUrl(url, user);
    }

    /**
     * 客户生日
     */
    public static String CusBirthdayList(int days, int stateid,
                                         UserLoginInfo user) {
        // days and stateid are plain numbers.
        String url = "Customers/CusBirthday.aspx?action=list&days=" + days
                + "&stateid=" + stateid;
        return getUrl(url, user);
    }

    public static String CusBirthdayClose(int birid, String startdate,
                                          String enddate, UserLoginInfo user) {
        // Both dates are inserted raw next to the record id.
        String url = "Customers/CusBirthday.aspx?action=close&birid=" + birid
                + "&startdate=" + startdate + "&enddate=" + enddate;
        return getUrl(url, user);
    }

    /**
     * 发送错误日志
     */
    public static String SendErrorLog() {
        // Passes null, so the stored login supplies the session fields.
        return getUrl("/Log/SaveErrorLog.aspx?action=1", null);
    }

    /**
     * URL：自定义字段查询
     */
    public static String SearchCustomizeField(UserLoginInfo user) {
        // A fixed query with only the session fields added.
        String url = "Module/CustomizeField.aspx?action=1";
        return getUrl(url, user);
    }

    /**
     * URL：删除客户
     */
    public static String deleteCus(int cusid, String password) {
        // The password is encoded here. getUrl's log masking then replaces its value with "***" in
        // the debug output.
        return getUrl("Customers/Del.aspx?cusid=" + cusid + "&password="
                + encode(password), null);
    }

    /**
     * URL：转移客户
     */
    public static String changeCus(String idlist, String reason, int touserid,
                                   int isreceive) {
        // All values except the ids are inserted raw, including the free-text reason.
        return getUrl("/Customers/ChangeUser.aspx?idlist=" + idlist
                + "&&reason=" + reason + "&&touserid=" + touserid
                + "&&isreceive=" + isreceive, null);
    }

    /**
     * URL：共用获取字段 CusBase
     */
    public static String getMyCusField(String tablename) {
        // The table name is inserted raw after a fixed page path.
        return ServerURL
                .getUrl("/Module/ShowField/GetShowFieldListField.aspx?" + "tablename=" + tablename, null);
    }

    /**
     * 菜单
     */
    public static class Menu {
        /**
         * 日期类型字段
         */
        public static final String getTimeClass(String tablename) {
            // Uses the stored login, because null is passed as the user.
            return ServerURL
                    .getUrl("/Module/ShowField/GetDateFieldList.aspx?tablename="
                            + tablename, null);
        }
    }

    /**
     * 通用配置拉取数据
     */
    public static class Common {
        /**
         * 获取单选列表内容
         */
        public static String getRadioList(String parameterName) {
            // The table is fixed to deal, and only the parameter name varies.
            return ServerURL
                    .getUrl("/config/ConfigFilesParaneterName.aspx?tablename=deal&parameterName="
                            + parameterName, null);
        }

        /**
         * 获取配置的多选列表
         *
         * @param tablename 为 null 时使用 customers
         * @param fields
         */
        public static String getMultiList(String tablename, String fields) {
            // A null table name is replaced by customers. For example, getMultiList(null, "f")
            // asks for "tablename=customers&fieldname=f".
            return ServerURL.getUrl("/Config/MultiSelect.aspx?tablename="
                    + (tablename == null ? "customers" : tablename) + "&fieldname=" + fields, null);
        }

        /**
         * Reads, restores and saves a configured list. The three builders below differ only in
         * their page name.
         */
        public static String getCustomClassList(String tablename,
                                                String field) {
            return ServerURL.getUrl("/Config/ConfigFilesData.aspx?tablename="
                    + tablename + "&fieldname=" + field, null);
        }

        /**
         * Same two raw parameters as getCustomClassList, sent to the restore page.
         */
        public static String resetCustomClassList(String tablename,
                                                  String field) {
            return ServerURL.getUrl("/Config/RestoreDefault.aspx?tablename="
                    + tablename + "&fieldname=" + field, null);
        }

        /**
         * Same two raw parameters again, sent to the save page.
         */
        public static String saveCustomClassList(String tablename,
                                                 String field) {
            return ServerURL.getUrl("/Config/SaveConfigFiles.aspx?tablename="
                    + tablename + "&fieldname=" + field, null);
        }

        /**
         * The password is encoded, and getUrl's regex hides its value in the log.
         */
        public static String checkPassword(String pd) {
            return ServerURL.getUrl("/Users/CheckPassword.aspx?" + "password=" + encode(pd), null);
        }
    }

    /**
     * Three list pages under Team, each with only the session fields added.
     */
    public static class Contacts {
        /**
         * 同事列表
         */
        public static String getStaffContacts() {
            // Identical to the outer getContacts.
            return ServerURL.getUrl("Team/TeamUserList.aspx?", null);
        }

        /**
         * 岗位列表
         */
        public static String getPositionContacts() {
            // A fixed role-list path.
            return ServerURL.getUrl("Team/Role/RoleList.aspx?", null);
        }

        /**
         * 部门列表
         */
        public static String getDepartmentContacts() {
            // A fixed group-list path.
            return ServerURL.getUrl("Team/Group/GroupList.aspx?", null);
        }
    }

    /**
     * 工作日志
     */
    public static class WorkLog {
        /**
         * 报告列表
         */
        public static String getLog(String action, int typeId,
                                    int userId, String startDate, String endDate, int typeID, int pageindex) {
            // userId is sent as commitUserID. The dates are inserted raw, so a null one becomes
            // "null".
            return ServerURL.getUrl("/Team/WorkLog/WorkLogList.aspx?action="
                    + action + "&typeId=" + typeId + "&commitUserID=" + userId
                    + "&startDate=" + startDate + "&endDate=" + endDate
                    + "&pageindex=" + pageindex, null);
        }

        /**
         * 获取工作日志详情
         */
        public static String getLogDetail(int id, int MessageID) {
            // MessageID is sent in lower case as messageid.
            return ServerURL.getUrl("/Team/WorkLog/WorkLogDetail.aspx?logid="
                    + id + "&messageid=" + MessageID, null);
        }

        /**
         * 删除工作日志
         */
        public static String delLog(int logid) {
            // Only the log id is needed.
            return ServerURL
                    .getUrl("/Team/WorkLog/WorkLogDelete.aspx?logid=" + logid, null);
        }

        /**
         * 添加工作日志
         */
        public static String addLog() {
            // The address has only the page path and the session fields that getUrl appends.
            return ServerURL.getUrl("/Team/WorkLog/Add.aspx?", null);
        }

        /**
         * 添加回复
         */
        public static String addComment(int logid, int parentid,
                                        String content) {
            // The address has only the page path and the session fields that getUrl appends.
            return ServerURL.getUrl("/Team/WorkLog/WorkLogCommentAdd.aspx?", null);
        }

        /**
         * 删除评论
         */
        public static String delComment(int commentid) {
            // The comment id is sent as a plain number.
            return ServerURL
                    .getUrl("/Team/WorkLog/WorkLogCommentDelete.aspx?commentid="
                            + commentid, null);
        }
    }

    /**
     * 客户模块
     */
    public static class Customers {

        /**
         * 成交计划
         */
        public static class Deal {

            /**
             * 列表
             */
            public static String getList(String action, int cusid,
                                         int pageindex, int selectuserid, int showid,
                                         String fieldname, int content, String sortmode,
                                         String sortname, String fieldname_date,
                                         String content_date) {
                // A content of 0 is sent as an empty value: 0 gives "&content=&sortmode=..." while
                // 7 gives "&content=7&sortmode=...". content_date must be non-null, and its spaces
                // become %20.
                return ServerURL
                        .getUrl("Customers/Deal/DealList2.5.7.aspx?action="
                                + action
                                + "&cusid="
                                + cusid
                                + "&pageindex="
                                + pageindex
                                + "&selectuserid="
                                + selectuserid
                                + "&showid="
                                + showid
                                + "&fieldname="
                                + fieldname
                                + "&content="
                                + (content != 0 ? content : "")
                                + "&sortmode="
                                + sortmode
                                + "&sortname="
                                + sortname
                                + "&fieldname_date="
                                + fieldname_date
                                + "&content_date="
                                + content_date.replace(" ", "%20"), null);
            }

            /**
             * 详情
             */
            public static String DealDetail(int DealID) {
                // DealID is an int, so no escaping is needed.
                return ServerURL
                        .getUrl("Customers/Deal/DealDetail2.5.5.aspx?dealid="
                                + DealID, null);
            }
        }

        /**
         * 客户跟进
         */
        public static class Follow {
            /**
             * 删除
             */
            public static String Delete(int followid, UserLoginInfo user) {
                // Passes the given user through, so null falls back to the stored login.
                String url = "Customers/Follow.aspx?"
                        + "action=delete&followid=" + followid;
                return getUrl(url, user);
            }

            /**
             * 详情
             */
            public static String Detail(int followid, int messageid,
                                        UserLoginInfo user) {
                // Both ids go in as plain numbers.
                String url = "Customers/follow/FollowDetail.aspx?"
                        + "followid=" + followid + "&messageid=" + messageid;
                return getUrl(url, user);
            }
        }
    }

    /**
     * 联系人模块
     */
    public static class LinkMan {
        /**
         * 添加联系人
         */
        public static String Add(int CustomerID, String CustomerNames,
                                 String LinkMan, String Phone, UserLoginInfo user) {
            // The customer name, contact name and phone are encoded because they can hold spaces
            // or symbols. The customer id is a number.
            String url = "LinkMan/LinkManAdd.aspx?cusid=" + CustomerID
                    + "&cusname=" + encode(CustomerNames) + "&realname=" + encode(LinkMan)
                    + "&mobilephone=" + encode(Phone);
            return getUrl(url, user);
        }
    }

    /**
     * 公告
     */
    public static class Notice {
        /**
         * 列表
         */
        public static String getList(int pageindex, int pagesize,
                                     UserLoginInfo user) {
            // pagesize is sent under the query name recordcount.
            String url = "/Team/Notice/NoticeList.aspx?" + "pageindex="
                    + pageindex + "&recordcount=" + pagesize;
            return getUrl(url, user);
        }

        /**
         * URL；公告详情
         */
        public static String getDetail(int nid) {
            // The notice id is a number.
            return getUrl("/Team/Notice/NoticeDetail.aspx?nid=" + nid, null);
        }

        /**
         * 公告添加
         */
        public static String add() {
            // The address has only the page path and the session fields.
            return getUrl("/Team/Notice/NoticeAdd.aspx?", null);
        }

        /**
         * 公告删除
         */
        public static String delete(int nid) {
            // Same single-id pattern as getDetail.
            return getUrl("/Team/Notice/NoticeDelete.aspx?nid=" + nid, null);
        }
    }

    /**
     * 文件(文档)
     */
    public static class Document {
        /**
         * 文件列表
         */
        public static String getList(int viewtype, int fileId,
                                     String searchText, int page) {
            // The search text is encoded. A null search text still ends up as "fname=null",
            // because encode returns null and concatenation prints it.
            return ServerURL.getUrl("/NetDisk/NetDiskList.aspx?"
                    + "viewtype=" + viewtype + "&FolderID=" + fileId
                    + "&fname=" + encode(searchText) + "&pageIndex=" + page, null);
        }
    }

    /**
     * 个人消息
     */
    public static class PersonalMessage {
        /**
         * 个人消息记录
         */
        public static String getMsgRecord(String messageid, String fromUserId,
                                          int pageindex, UserLoginInfo user) {
            String url;
            // The message id and sender id are strings inserted raw.
            url = "Tools/Message/MessageDetailList.aspx?messageid=" + messageid
                    + "&fromuserid=" + fromUserId + "&pageindex=" + pageindex;
            return getUrl(url, user);
        }

        /**
         * 发送消息
         */
        public static String sendMsg(Context context,
                                     List<NameValuePair> list, Handler handler) {
            // The address is built under the class lock first, and the form list is then posted to
            // it outside that lock.
            return HttpManage.Post(context,
                    getUrl("Tools/Message/SendMessage.aspx?", null), list, handler);
        }
    }

    /**
     * 公司产品
     */
    public static class Product {
        /**
         * 列表
         */
        public static final String getList(String action, int showid,
                                           String tablename, String viewname, String fieldname, int contentid,
                                           String sortmode, String sortname, String content, int pageindex) {
            // Only the free-text content is encoded. The remaining strings are inserted raw.
            return ServerURL.getUrl("/Product/ProductList.aspx?action="
                    + action + "&showid=" + showid + "&tablename=" + tablename
                    + "&viewname=" + viewname + "&fieldname=" + fieldname
                    + "&contentid=" + contentid + "&sortmode=" + sortmode
                    + "&sortname=" + sortname + "&content=" + encode(content)
                    + "&pageindex=" + pageindex, null);
        }

        /**
         * 详情
         */
        public static final String getDetail(String id) {
            // id is a string inserted unencoded.
            return ServerURL.getUrl("/Product/ProductDetail.aspx?" + "productid=" + id, null);
        }

        /**
         * 添加产品选项列表
         */
        public static final String getNewList() {
            // The address has only the page path and the session fields.
            return ServerURL.getUrl("/Product/ProductAddUI.aspx?", null);
        }

        /**
         * 删除
         */
        public static final String del(String id) {
            // Same unencoded id as getDetail.
            return ServerURL.getUrl("/Product/ProductDelete.aspx?"
                    + "productid=" + id, null);
        }

        /**
         * 提交新建产品
         * */
        public static final String save(Context context,
                                        List<NameValuePair> list, Handler handler) {
            // Posts to a fresh address and returns HttpManage.Post's result.
            return HttpManage.Post(context,
                    getUrl("/Product/ProductAdd.aspx?", null), list, handler);
        }

    }

    /**
     * 签到
     */
    public static class Signin {
        /**
         * 获取签到列表
         */
        public static String getSignin(int isComplete, int userId,
                                       String startTime, String endTime, int pageIndex) {
            // The start and end times are inserted raw, so null values appear as "null".
            return ServerURL
                    .getUrl("/Team/MobileSignIn/MobileSignInList.aspx?"
                            + "IsComplete=" + isComplete + "&selectuserid="
                            + userId + "&startTime=" + startTime + "&endTime="
                            + endTime + "&pageIndex=" + pageIndex, null);
        }

        /**
         * 保存签到
         */
        public static String saveSignin() {
            // A fixed path with only the session fields.
            return ServerURL.getUrl("/Team/MobileSignIn/MobileSignInAdd.aspx?", null);
        }
    }

    /**
     * 新建成交计划
     */
    public static class Deal {
        public static String getNewList() {
            // Uses the stored login.
            return ServerURL.getUrl("/Customers/Deal/DealAddUI.aspx?", null);
        }

        public static String commit(Context context,
                                    List<NameValuePair> list, Handler handler) {
            // This path has no '?', because the private getUrl starts its session fields with
            // "?userid=". The address becomes "...DealAdd2.5.5.aspx?userid=...".
            String url = "Customers/Deal/DealAdd2.5.5.aspx";
            // Requires a stored login, since the private overload has no null fallback.
            return HttpManage.Post(context, getUrl(url), list, handler);
        }
    }

    /**
     * 模塊器
     */
    public static class Module {

        /**
         * Reads and saves the id list of a multi-select field. Both methods use the same table and
         * field naming.
         */
        public static class CommonMultiSelect {

            /**
             * 拉取数据
             */
            public static String GetList(int TableID, String FieldName,
                                         String idlist, UserLoginInfo user) {
                // The field name and id list are inserted raw.
                String url = "Module/CommonMultiSelect/GetList.aspx?" + "tableid="
                        + TableID + "&fieldname=" + FieldName + "&idlist="
                        + idlist;
                return getUrl(url, user);
            }

            /**
             * 保存数据
             */
            public static String Save(int TableID, String FieldName,
                                      int IndexID, String idlist, UserLoginInfo user) {
                // Adds the record index id so the server knows which row's selection is being
                // saved.
                String url = "Module/CommonMultiSelect/Save.aspx?" + "tableid="
                        + TableID + "&fieldname=" + FieldName + "&indexid="
                        + IndexID + "&idlist=" + idlist;
                return getUrl(url, user);
            }
        }
    }

    /**
     * Customer follow-up list, filtered by user, customer and date range.
     */
    public static class Follow {
        /**
         * 列表
         */
        public static final String get(int pageindex, int selectUserID,
                                       int cusid, String startdate, String enddate,
                                       UserLoginInfo user) {
            // The dates are inserted raw. The given user goes to getUrl, which uses the stored
            // login when it is null.
            return ServerURL
                    .getUrl("Customers/Follow/FollowList.aspx?pageindex="
                            + pageindex + "&startdate=" + startdate
                            + "&enddate=" + enddate + "&selectuserid="
                            + selectUserID + "&cusid=" + cusid, user);
        }
    }

    /**
     * 消息提醒
     */
    public static class Message {
        /**
         * 删除消息
         */
        public static String Delete(int messageid, UserLoginInfo user) {
            // Same page as MessageList, with action delete.
            String url = "Tools/Message.aspx?action=delete&messageid="
                    + messageid;
            return getUrl(url, user);
        }

        /**
         * 消息设为已读
         */
        public static String SetRead(int messageid, UserLoginInfo user) {
            // Same page again, with action setread.
            String url = "Tools/Message.aspx?action=setread&messageid="
                    + messageid;
            return getUrl(url, user);
        }
    }

    /**
     * 待办任务
     */
    public static class WaitTask {
        /**
         * 获取待办任务列表
         */
        public static String List(int timeType, int stateid, int pageindex,
                                  int recordcount, int userid, String date, UserLoginInfo user) {
            // 1 和 -1 时按 0 提交
            if (userid == 1 || userid == -1) {
                userid = 0;
            }
            // The date is inserted raw as specificdate.
            String url = "Tools/WaitTask/WaitTaskList.aspx?" + "timetype="
                    + timeType + "&stateid=" + stateid + "&pageindex="
                    + pageindex + "&recordcount=" + recordcount
                    + "&selectuserid=" + userid + "&specificdate=" + date;
            return getUrl(url, user);
        }

        /**
         * 待完成任务详情
         */
        public static String CompleteDetail(int completeid, UserLoginInfo user) {
            // Only the completion id is needed.
            String url = "Tools/WaitTask/WaitTaskCompleteDetail.aspx?"
                    + "completeid=" + completeid;
            return getUrl(url, user);
        }

        /**
         * 待办任务取消
         */
        public static String Cancel(int type, int nodeid, UserLoginInfo user) {
            // type and nodeid together pick the task node to cancel.
            String url = "Tools/WaitTask/WaitTaskCancel.aspx?" + "type=" + type
                    + "&nodeid=" + nodeid;
            return getUrl(url, user);
        }

        /**
         * 删除待办任务
         */
        public static String deleteGtasks(int taskid) {
            // Uses the stored login.
            return getUrl("/Tools/WaitTask/WaitTaskDelete.aspx?" + "taskid="
                    + taskid, null);
        }

        /**
         * 待办任务详情
         */
        public static String Detail(int taskid, int nodeid, int messageid,
                                    UserLoginInfo user) {
            // All three ids are plain numbers.
            String url = "Tools/WaitTask/WaitTaskDetail.aspx?"
                    + "taskid=" + taskid + "&nodeid=" + nodeid + "&messageid="
                    + messageid;
            return getUrl(url, user);
        }

        /**
         * 获取执行人列表
         */
        public static String ExecuteUserList(int taskid, UserLoginInfo user) {
            // The page name is spelled ExcuteUserList in the path and must match the server's page
            // name exactly.
            String url = "Tools/WaitTask/ExcuteUserList.aspx?" + "taskid="
                    + taskid;
            return getUrl(url, user);
        }

        /**
         * 我创建的待办任务列表
         */
        public static String MyCreateList(int pageindex, UserLoginInfo user) {
            // The leading '/' is kept as given when getUrl joins the path to the host.
            String url = "/Tools/WaitTask/MyCreateWaitTaskList.aspx?"
                    + "pageindex=" + pageindex;
            return getUrl(url, user);
        }
    }

    /**
     * Add, list and delete for comments attached to an object identified by objtype and objid.
     */
    public static class Comment {

        /**
         * 添加评论
         */
        public static String Add(UserLoginInfo user) {
            // The address carries only the add action, so the comment text has to travel with the
            // request itself.
            String url = "Tools/Comment/CommentAdd.aspx?action=add";
            return getUrl(url, user);
        }

        /**
         * 评论列表
         */
        public static String GetList(int objtype, int objid, int pageindex,
                                     UserLoginInfo user) {
            // objtype and objid together identify the commented object.
            String url = "Tools/Comment/CommentList.aspx?" + "objtype="
                    + objtype + "&objid=" + objid + "&pageindex=" + pageindex;
            return getUrl(url, user);
        }

        /**
         * 删除评论
         */
        public static String Delete(int commentid, int objtype, int objid,
                                    UserLoginInfo user) {
            // The comment id follows the object identifiers.
            String url = "Tools/Comment/CommentDelete.aspx?"
                    + "objtype=" + objtype + "&objid=" + objid + "&commentid="
                    + commentid;
            return getUrl(url, user);
        }

    }

    /**
     * Attachment addresses under NetDisk, each keyed by a string id and built with the stored
     * login.
     */
    public static class Attachment {
        /**
         * 获取附件
         */
        public static String getAttachment(String id) {
            // id is sent as fidlist and inserted unencoded.
            return getUrl("/NetDisk/FileList.aspx?" + "fidlist=" + id, null);
        }

        /**
         * 获取附件详情
         */
        public static String getAttachmentDetail(String id) {
            // A single id is sent as fid.
            return getUrl("/NetDisk/FileDetail.aspx?" + "fid=" + id, null);
        }

        /**
         * 下载附件
         */
        public static String downloadAttachment(String id) {
            // Same fid parameter as the detail page, sent to the download page.
            return getUrl("/NetDisk/Download.aspx?" + "fid=" + id, null);
        }
    }
}
