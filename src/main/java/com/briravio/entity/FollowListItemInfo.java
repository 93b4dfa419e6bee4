package com.briravio.entity;

/**
 * 跟进列表项
 * 
 *
 */
public class FollowListItemInfo {
	
	//跟进编号
	private int followid;
	//跟进时间
	private String followtime;
	//跟进人编号
	private int userid;
	//跟进人账号
	private String username;
	//跟进人姓名
	private String realname;
	//跟进客户编号
	private int cusid;
	//跟进联系人编号
	private int linkmanid;
	//跟进联系人名称
	private String linkmanname;
	//跟进客户名称
	private String cusname;
	//评论数
	private int commentcount;
	//地址
	private String location_address;
	//图片列表
	private String imagelist;
	//跟进方式
	private String linkmodetext;
	//跟进结果
	private String followresults;
	
	
	/**
	 * @param followid
	 * @param followtime
	 * @param userid
	 * @param username
	 * @param realname
	 * @param cusid
	 * @param linkmanid
	 * @param linkmanname
	 * @param cusname
	 * @param commentcount
	 * @param location_address
	 * @param imagelist
	 * @param linkmodetext
	 * @param followresults
	 */
	public FollowListItemInfo(int followid, String followtime, int userid,
			String username, String realname, int cusid, int linkmanid,
			String linkmanname, String cusname, int commentcount,
			String location_address, String imagelist, String linkmodetext,
			String followresults) {
		// Stores all fourteen values as given, with no null or range checks. Adjacent parameters
		// share types (cusid and linkmanid are both int, linkmanname and cusname both String), so
		// a swapped argument still compiles.
		super();
		this.followid = followid;
		this.followtime = followtime;
		this.userid = userid;
		this.username = username;
		this.realname = realname;
		this.cusid = cusid;
		this.linkmanid = linkmanid;
		// The parameter order puts linkmanname before cusname, which is the reverse of the field
		// order in FollowInfo.
		this.linkmanname = linkmanname;
		this.cusname = cusname;
		// The comment count is a snapshot value. Nothing here ties it to any list of comments.
		this.commentcount = commentcount;
		this.location_address = location_address;
		this.imagelist = imagelist;
		this.linkmodetext = linkmodetext;
		this.followresults = followresults;
	}
	/**
	 * @return the followid
	 */
	public int getFollowid() {
		// followid identifies the follow-up itself. FollowInfo has no such field, so among these
		// classes the id is held only by the list item.
		return followid;
	}
	/**
	 * @param followid the followid to set
	 */
	public void setFollowid(int followid) {
		this.followid = followid;
	}
	/**
	 * @return the followtime
	 */
	public String getFollowtime() {
		return followtime;
	}
	/**
	 * @param followtime the followtime to set
	 */
	public void setFollowtime(String followtime) {
		this.followtime = followtime;
	}
	/**
	 * @return the userid
	 */
	public int getUserid() {
		return userid;
	}
	/**
	 * @param userid the userid to set
	 */
	public void setUserid(int userid) {
		this.userid = userid;
	}
	/**
	 * @return the username
	 */
	public String getUsername() {
		return username;
	}
	/**
	 * @param username the username to set
	 */
	public void setUsername(String username) {
		this.username = username;
	}
	/**
	 * @return the realname
	 */
	public String getRealname() {
		return realname;
	}
	/**
	 * @param realname the realname to set
	 */
	public void setRealname(String realname) {
		this.realname = realname;
	}
	/**
	 * @return the cusid
	 */
	public int getCusid() {
		return cusid;
	}
	/**
	 * @param cusid the cusid to set
	 */
	public void setCusid(int cusid) {
		this.cusid = cusid;
	}
	/**
	 * @return the linkmanid
	 */
	public int getLinkmanid() {
		return linkmanid;
	}
	/**
	 * @param linkmanid the linkmanid to set
	 */
	public void setLinkmanid(int linkmanid) {
		this.linkmanid = linkmanid;
	}
	/**
	 * @return the linkmanname
	 */
	public String getLinkmanname() {
		return linkmanname;
	}
	/**
	 * @param linkmanname the linkmanname to set
	 */
	public void setLinkmanname(String linkmanname) {
		this.linkmanname = linkmanname;
	}
	/**
	 * @return the cusname
	 */
	public String getCusname() {
		return cusname;
	}
	/**
	 * @param cusname the cusname to set
	 */
	public void setCusname(String cusname) {
		this.cusname = cusname;
	}
	/**
	 * @return the commentcount
	 */
	public int getCommentcount() {
		return commentcount;
	}
	/**
	 * @param commentcount the commentcount to set
	 */
	public void setCommentcount(int commentcount) {
		this.commentcount = commentcount;
	}
	/**
	 * @return the location_address
	 */
	public String getLocation_address() {
		return location_address;
	}
	/**
	 * @param location_address the location_address to set
	 */
	public void setLocation_address(String location_address) {
		this.location_address = location_address;
	}
	/**
	 * @return the imagelist
	 */
	public String getImagelist() {
		// The image list is one string, not a collection. Any splitting into separate images
		// happens outside this class.
		return imagelist;
	}
	/**
	 * @param imagelist the imagelist to set
	 */
	public void setImagelist(String imagelist) {
		this.imagelist = imagelist;
	}
	/**
	 * @return the linkmodetext
	 */
	public String getLinkmodetext() {
		return linkmodetext;
	}
	/**
	 * @param linkmodetext the linkmodetext to set
	 */
	public void setLinkmodetext(String linkmodetext) {
		this.linkmodetext = linkmodetext;
	}
	/**
	 * @return the followresults
	 */
	public String getFollowresults() {
		return followresults;
	}
	/**
	 * @param followresults the followresults to set
	 */
	public void setFollowresults(String followresults) {
		this.followresults = followresults;
	}
	
	
	
}
