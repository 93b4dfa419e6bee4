package com.briravio.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 跟进记录
 * 
 *
 */
public class FollowInfo {
	
	//跟进记录时间
	private String followtime;
	//跟进人编号
	private int userid;
	//跟进人账号
	private String username;
	//跟进人姓名
	private String realname;
	//客户编号
	private int cusid;
	//联系人编号
	private int linkmanid;
	//客户名称
	private String cusname;
	//联系人名称
	private String linkmanname;
	//跟进结果
	private String followresults;
	//创建时间
	private String createtime;
	//跟进费用
	private double followfees;
	//参考任务节点ID
	private int tasknodeid;
	//参考任务节点名称
	private String tasknodetext;
	//跟进阶段ID
	private int followstageid;
	//跟进阶段名称
	private String followstagetext;
	//联系方式ID
	private int linkmodeid;
	//联系方式
	private String linkmodetext;
	//评论列表
	private List<CommentInfo> commentlist = new ArrayList<CommentInfo>();
	//是否允许编辑
	private boolean allowedit;
	//是否允许删除
	private boolean allowdel;
	//文件名称列表
	private String files;
	//位置
	private String location_longitude;
	/**
	 * Latitude is kept as text, like longitude. Nothing here parses or range-checks it, so callers
	 * must convert it before using it as a coordinate.
	 */
	private String location_latitude;
	/**
	 * The address text is stored apart from the two coordinates. Nothing in this class keeps the
	 * three location fields consistent with each other.
	 */
	private String location_address;
	//图片列表
	private String imagelist;
	//评论数
	private int commentcount;
	
	
	/**
	 * Returns the live list, not a copy, so adding or removing items changes this record. It
	 * starts as an empty ArrayList and is only null if a caller sets null.
	 */
	public List<CommentInfo> getCommentlist() {
		return commentlist;
	}
	/**
	 * Stores the given reference as is. Passing null makes getCommentlist return null, so callers
	 * would then need a null check before iterating.
	 */
	public void setCommentlist(List<CommentInfo> commentlist) {
		this.commentlist = commentlist;
	}
	/**
	 * Both permission flags default to false. A record filled without them reads as neither
	 * editable nor deletable.
	 */
	public boolean isAllowedit() {
		return allowedit;
	}
	public void setAllowedit(boolean allowedit) {
		this.allowedit = allowedit;
	}
	public boolean isAllowdel() {
		return allowdel;
	}
	public void setAllowdel(boolean allowdel) {
		this.allowdel = allowdel;
	}
	/**
	 * @return the followtime
	 */
	public String getFollowtime() {
		// Times are plain strings and no format is enforced here. Ordering or comparing records by
		// time needs parsing first.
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
	/**
	 * @return the createtime
	 */
	public String getCreatetime() {
		return createtime;
	}
	/**
	 * @param createtime the createtime to set
	 */
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	/**
	 * @return the followfees
	 */
	public double getFollowfees() {
		// The fee is a double, so decimal amounts are not exact; 0.1 plus 0.2 gives
		// 0.30000000000000004. Round before display or totals.
		return followfees;
	}
	/**
	 * @param followfees the followfees to set
	 */
	public void setFollowfees(double followfees) {
		this.followfees = followfees;
	}
	/**
	 * @return the tasknodeid
	 */
	public int getTasknodeid() {
		return tasknodeid;
	}
	/**
	 * @param tasknodeid the tasknodeid to set
	 */
	public void setTasknodeid(int tasknodeid) {
		this.tasknodeid = tasknodeid;
	}
	/**
	 * @return the tasknodetext
	 */
	public String getTasknodetext() {
		return tasknodetext;
	}
	/**
	 * @param tasknodetext the tasknodetext to set
	 */
	public void setTasknodetext(String tasknodetext) {
		this.tasknodetext = tasknodetext;
	}
	/**
	 * @return the followstageid
	 */
	public int getFollowstageid() {
		return followstageid;
	}
	/**
	 * @param followstageid the followstageid to set
	 */
	public void setFollowstageid(int followstageid) {
		this.followstageid = followstageid;
	}
	/**
	 * @return the followstagetext
	 */
	public String getFollowstagetext() {
		return followstagetext;
	}
	/**
	 * @param followstagetext the followstagetext to set
	 */
	public void setFollowstagetext(String followstagetext) {
		this.followstagetext = followstagetext;
	}
	/**
	 * @return the linkmodeid
	 */
	public int getLinkmodeid() {
		return linkmodeid;
	}
	/**
	 * @param linkmodeid the linkmodeid to set
	 */
	public void setLinkmodeid(int linkmodeid) {
		this.linkmodeid = linkmodeid;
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
	 * @return the files
	 */
	public String getFiles() {
		// Files and imagelist are single strings, not lists. Splitting them into separate names is
		// left to whoever reads them.
		return files;
	}
	/**
	 * @param files the files to set
	 */
	public void setFiles(String files) {
		this.files = files;
	}
	/**
	 * @return the location_longitude
	 */
	public String getLocation_longitude() {
		return location_longitude;
	}
	/**
	 * @param location_longitude the location_longitude to set
	 */
	public void setLocation_longitude(String location_longitude) {
		this.location_longitude = location_longitude;
	}
	/**
	 * @return the location_latitude
	 */
	public String getLocation_latitude() {
		return location_latitude;
	}
	/**
	 * @param location_latitude the location_latitude to set
	 */
	public void setLocation_latitude(String location_latitude) {
		this.location_latitude = location_latitude;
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
		return imagelist;
	}
	/**
	 * @param imagelist the imagelist to set
	 */
	public void setImagelist(String imagelist) {
		this.imagelist = imagelist;
	}
	/**
	 * @return the commentcount
	 */
	public int getCommentcount() {
		// The count is stored on its own and is never derived from commentlist. It can differ from
		// getCommentlist().size(), and nothing here updates it when the list changes.
		return commentcount;
	}
	/**
	 * @param commentcount the commentcount to set
	 */
	public void setCommentcount(int commentcount) {
		this.commentcount = commentcount;
	}
	
}
