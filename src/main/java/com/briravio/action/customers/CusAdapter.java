/*
 * Binds a list of customer records to list rows and turns taps on each row's buttons into screen
 * launches, bottom popup menus and background server calls. getView fills a recycled row and
 * attaches an ItemClick per button; the phone and "more" buttons open a BottomPopupWindow whose
 * buttons are handled by CallPhoneClick or MoreClick. Claiming and deleting confirm through a
 * dialog, run HttpManage.Get on a new thread, and post the outcome to the shared handler, which
 * shows the result on the handler's thread and hides the loading dialog. The listeners share the
 * adapter's info, bottomWindow and dialog fields, so CallPhoneClick must be built after ItemClick
 * has set info for the tapped row.
 */
package com.briravio.action.customers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.briravio.R;
import com.briravio.action.deal.NewDealActivity;
import com.briravio.action.follow.NewFollowActivity;
import com.briravio.action.gtasks.NewGtasksActivity;
import com.briravio.activity.customers.ShareConfig;
import com.briravio.common.BottomPopupWindow;
import com.briravio.common.CommonLoading;
import com.briravio.common.MessageBox;
import com.briravio.common.ServerURL;
import com.briravio.common.utils.CheckUtils;
import com.briravio.common.utils.PhoneUtils;
import com.briravio.common.utils.TxtUtils;
import com.briravio.entity.CusListInfo;
import com.briravio.entity.CusListItemInfo;
import com.briravio.interfaces.MessageDialogListener;
import com.briravio.manager.HttpManage;
import com.briravio.manager.UserManage;
import com.briravio.view.MessageDelDialog;
import com.briravio.view.MessageDialog;
import com.briravio.view.MessageOkDialog;

import java.util.ArrayList;

/**
 * 客户列表
 */
@SuppressLint( "HandlerLeak" )
public class CusAdapter extends BaseAdapter
{
	/**
	 * Used to inflate rows, start activities, find the lv_content view that anchors popups, and
	 * build dialogs.
	 */
	private Activity activity;
	private ArrayList<CusListItemInfo> iteminfo;
	/**
	 * Current item: overwritten by getView for every bound row and by ItemClick and MoreClick on
	 * each tap, so its value depends on which of these ran last.
	 */
	private CusListItemInfo info;
	/**
	 * List-level permission flags (show_receive, show_changeuser, show_changeuser_publiccus) read
	 * when building the "more" menu; a null argument becomes an empty instance.
	 */
	private CusListInfo listinfo;
	
	private MessageDialog mMessageDialog;
	private MessageOkDialog mMessageOkDialog;
	private MessageDelDialog mMessageDelDialog;
	/**
	 * Loading indicator shown before each background request and hidden by the handler.
	 */
	private CommonLoading mCommitDialog;
	
	/**
	 * Most recently shown popup; both popup listeners dismiss this field, so it must refer to the
	 * popup they were attached to.
	 */
	private BottomPopupWindow bottomWindow;
	private ViewHolder holder;
	/**
	 * Read once at construction; a value of -1 blanks the claim/share and transfer entries of the
	 * "more" menu.
	 */
	private int teamid;

	public CusAdapter( Activity activity , CusListInfo listinfo , ArrayList<CusListItemInfo> iteminfo )
	{
		this.activity = activity;
		this.listinfo = listinfo == null ? new CusListInfo() : listinfo;
		this.iteminfo = iteminfo == null ? new ArrayList<CusListItemInfo>() : iteminfo;
		mCommitDialog = new CommonLoading( activity );
		// Requires login info to exist when the adapter is built; later changes to the team are
		// not picked up.
		teamid = UserManage.getUserLoginInfo().getTeamid();
	}

	@Override
	public int getCount()
	{
		return iteminfo.size();
	}

	@Override
	public Object getItem( int position )
	{
		return iteminfo.get( position );
	}

	@Override
	public long getItemId( int position )
	{
		return position;
	}

	@Override
	public View getView( int position , View convertView , ViewGroup parent )
	{
		// A row is inflated only when no recycled view is offered; the holder is kept as the
		// view's tag so reuse skips the findViewById lookups.
		if( convertView == null )
		{
			holder = new ViewHolder();
			convertView = LayoutInflater.from( activity ).inflate( R.layout.cuslist_item , null );
			holder.ivCusShareState = (ImageView) convertView.findViewById( R.id.iv_cus_share_state );
			holder.tvCusName = (TextView) convertView.findViewById( R.id.tv_cus_name );
			holder.tvCusState = (TextView) convertView.findViewById( R.id.tv_cus_state );
			holder.tvFollowState = (TextView) convertView.findViewById( R.id.tv_follow_state );
			holder.tvFollowDetail = (TextView) convertView.findViewById( R.id.tv_follow_detail );
			holder.tvOwner = (TextView) convertView.findViewById( R.id.tv_owner );
			holder.llDealAmount = (LinearLayout) convertView.findViewById( R.id.ll_deal_amount );
			holder.tvDealAmount = (TextView) convertView.findViewById( R.id.tv_deal_amount );
			holder.tvProFit = (TextView) convertView.findViewById( R.id.tv_pro_fit );
			holder.btnCusTitle = (Button) convertView.findViewById( R.id.btn_cus_title );
			holder.rlCusContent = (RelativeLayout) convertView.findViewById( R.id.rl_cus_content );
			holder.rlCallPhone = (RelativeLayout) convertView.findViewById( R.id.rl_call_phone );
			holder.btnCallPhone = (Button) convertView.findViewById( R.id.btn_call_phone );
			holder.btnNewFollow = (Button) convertView.findViewById( R.id.btn_new_follow );
			holder.btnNewTask = (Button) convertView.findViewById( R.id.btn_new_task );
			holder.btnGetMore = (Button) convertView.findViewById( R.id.btn_get_more );
			convertView.setTag( holder );
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		// Filled from the item at this position; every field of a recycled row is set again below
		// so no value from its previous item remains.
		info = iteminfo.get( position );
		/** 客户名称 **/
		if( info.getUserid() == -10 )
		{
			holder.ivCusShareState.setImageResource( R.drawable.icon_publiccus );
			holder.tvCusName.setText( Html.fromHtml( info.getCusname() == null ? " " : "<font color=red>[公客]  </font>" + info.getCusname() ) );
		}
		else
		{
			// Shareid 0 shows the ordinary icon, any other value the shared icon.
			holder.ivCusShareState.setImageResource( info.getShareid() == 0 ? R.drawable.icon_cus : R.drawable.icon_sharecus );
			holder.tvCusName.setText( info.getCusname() == null ? " " : info.getCusname() );
		}
		/** 客户状态 **/
		holder.tvCusState.setText( info.getStatetext() == null ? " " : info.getStatetext() );
		/** 客户跟进状态 **/
		String name = info.getLastfollowshowname() == null ? "" : info.getLastfollowshowname() + "  于";
		String time = info.getLastfollowtime() == null ? " " : info.getLastfollowtime();
		String mode = info.getLastfollowmodetext() == null ? " " : info.getLastfollowmodetext() + "联系：";
		holder.tvFollowState.setText( Html.fromHtml( name + "  " + time + "  " + mode ) );
		/** 是否显示客户跟进内容 **/
		if( info.getLastfollow().length() == 0 )
			holder.rlCusContent.setVisibility( View.GONE );
		else
			holder.rlCusContent.setVisibility( View.VISIBLE );
		// 是否显示成交总额
		if( info.getDealamount() == 0f )
			holder.llDealAmount.setVisibility( View.GONE );
		else
			holder.llDealAmount.setVisibility( View.VISIBLE );
		// 根据是否允许拨打电话判断是否显示拨打电话按钮
		if( info.getShow_mobilephone() == 1 || info.getShow_workphone() == 1 )
			holder.rlCallPhone.setVisibility( View.VISIBLE );
		else
			holder.rlCallPhone.setVisibility( View.GONE );

		holder.tvFollowDetail.setText( info.getLastfollow() == null ? " " : info.getLastfollow() );
		holder.tvOwner.setText( "所有者：" + TxtUtils.getName( info.getRealname() , info.getUsername() ) );
		holder.tvDealAmount.setText( "成交总额：" + info.getDealamount() );
		holder.tvProFit.setText( "利润：" + info.getProfit() );

		// New listeners are attached on every bind so a recycled row's buttons carry its current
		// position, not the one it was first built for.
		holder.btnCusTitle.setOnClickListener( new ItemClick( position ) );
		holder.rlCusContent.setOnClickListener( new ItemClick( position ) );
		holder.btnCallPhone.setOnClickListener( new ItemClick( position ) );
		holder.btnNewFollow.setOnClickListener( new ItemClick( position ) );
		holder.btnNewTask.setOnClickListener( new ItemClick( position ) );
		holder.btnGetMore.setOnClickListener( new ItemClick( position ) );
		return convertView;
	}

	/** 按钮事件 **/
	public class ItemClick implements OnClickListener
	{
		/**
		 * Fixed when the row is bound; onClick re-reads the item at this index, so the list must
		 * not be reordered between binding and tapping.
		 */
		private int position;
		private Intent i;
		private String[] buttonText;
		private int[] buttonID;

		public ItemClick( int position )
		{
			this.position = position;
		}

		@Override
		public void onClick( View v )
		{
			info = iteminfo.get( position );
			switch( v.getId() )
			{
				case R.id.btn_cus_title:
				{
					i = new Intent( activity , CusDetailTabActivity.class );
					i.putExtra( "cusid" , info.getCusid() );
					i.putExtra( "custype" , info.getCustype() );
					i.putExtra( "cusname" , info.getCusname() );
					i.putExtra( "userid" , info.getUserid() );
					i.putExtra( "cusdetail" , "autoLoading" );
					activity.startActivity( i );
				}
					break;
				case R.id.rl_cus_content:
				{
					i = new Intent( activity , CusDetailTabActivity.class );
					i.putExtra( "cusid" , info.getCusid() );
					i.putExtra( "custype" , info.getCustype() );
					i.putExtra( "cusname" , info.getCusname() );
					// Opens the same detail screen as the title button but with page index 2 and
					// the followlist flag, and without userid.
					i.putExtra( "currPageIndex" , 2 );
					i.putExtra( "followlist" , "autoLoading" );
					activity.startActivity( i );
				}
					break;
				case R.id.btn_call_phone:
				{
					// Seven slots: the popup title followed by six buttons; buttonText is aligned
					// by index, with slot 1 calling the mobile, slot 2 texting it and slot 3
					// calling the work number.
					buttonID = new int[] { R.id.tv_popup_title , R.id.btn_1 , R.id.btn_2 , R.id.btn_3 , R.id.btn_4 , R.id.btn_5 , R.id.btn_6 };
					buttonText = null;
					String phone = info.getMobilephone();
					String tel = info.getWorkphone();
					// With both numbers empty only a toast appears and no popup is built.
					if( phone.length() == 0 && tel.length() == 0 )
					{
						Toast.makeText( activity , "电话号码暂未设置！" , Toast.LENGTH_LONG ).show();
					}
					else
					{
						/** 判断允许拨打电话及短信的号码类型 **/
						if( info.getShow_mobilephone() == 1 && info.getShow_workphone() == 1 )
						{
							// Custype 1 adds the linkman name in brackets, e.g. linkman "A" gives
							// "电话：[A]  " followed by the number; otherwise only the number follows
							// the label.
							if( info.getCustype() == 1 )
								buttonText = new String[] { info.getCusname() , phone.trim().length() == 0 ? "" : "电话：[" + info.getLinkmanname() + "]  " + phone , phone.length() == 0 ? "" : "短信：[" + info.getLinkmanname() + "]  " + phone , tel.length() == 0 ? "" : "座机：" + tel , "" , "" , "" };
							else
								buttonText = new String[] { info.getCusname() , phone.trim().length() == 0 ? "" : "电话：" + phone , phone.length() == 0 ? "" : "短信：" + phone , tel.length() == 0 ? "" : "座机：" + tel , "" , "" , "" };
						}
						else if( info.getShow_mobilephone() == 1 )
						{
							if( info.getCustype() == 1 )
								buttonText = new String[] { info.getCusname() , phone.trim().length() == 0 ? "" : "电话：[" + info.getLinkmanname() + "]  " + phone , phone.length() == 0 ? "" : "短信：[" + info.getLinkmanname() + "]  " + phone , "" , "" , "" , "" };
							else
								buttonText = new String[] { info.getCusname() , phone.trim().length() == 0 ? "" : "电话：" + phone , phone.length() == 0 ? "" : "短信：" + phone , "" , "" , "" , "" };
						}
						else if( info.getShow_workphone() == 1 )
						{
							buttonText = new String[] { info.getCusname() , "" , "" , tel.trim().length() == 0 ? "" : "座机：" + tel , "" , "" , "" };
						}
						// CallPhoneClick copies info at this moment, i.e. the item read at the
						// start of this onClick.
						bottomWindow = new BottomPopupWindow( activity , buttonID , buttonText , new CallPhoneClick() );
						// The activity's layout must contain lv_content for the popup to be
						// anchored.
						bottomWindow.showAtLocation( (View) activity.findViewById( R.id.lv_content ) , Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL , 0 , 0 );
					}
				}
					break;
				case R.id.btn_new_follow:
				{
					i = new Intent( activity , NewFollowActivity.class );
					i.putExtra( "cusid" , info.getCusid() );
					i.putExtra( "cusname" , info.getCusname() );
					i.putExtra( "custype" , info.getCustype() );
					activity.startActivity( i );
				}
					break;
				case R.id.btn_new_task:
				{
					i = new Intent( activity , NewGtasksActivity.class );
					i.putExtra( "cusid" , info.getCusid() );
					i.putExtra( "custype" , info.getCustype() );
					i.putExtra( "cusname" , info.getCusname() );
					i.putExtra( "tipstype" , 1 );
					activity.startActivity( i );
				}
					break;
				case R.id.btn_get_more:
				{
					// Records the tapped position in a static field of CusActivity for use outside
					// this adapter.
					CusActivity.clickIndex = position;
					buttonID = new int[] { R.id.tv_popup_title , R.id.btn_1 , R.id.btn_2 , R.id.btn_3 , R.id.btn_4 , R.id.btn_5 , R.id.btn_6 };
					buttonText = null;
					// For a public-pool item (userid -10) slot 3 reads "领取" only if
					// listinfo.show_receive is 1, else it is empty; every other item gets "共享".
					// Slot 4 reads "转交" when the matching list flag (public-pool or ordinary
					// transfer) is 1.
					String str1 = info.getUserid() == -10 ? (listinfo.getShow_receive() == 1 ? "领取" : "") : "共享";
					String str2 = info.getUserid() == -10 ? (listinfo.getShow_changeuser_publiccus() == 1 ? "转交" : "") : listinfo.getShow_changeuser() == 1 ? "转交" : "";
					// The email entry is labelled only when show_email is 1; the deal entry is
					// always labelled.
					if( info.getShow_email() == 1 )
						buttonText = new String[] { info.getCusname() , "发邮件" , "新建成交订单" , teamid == -1 ? "" : str1 , teamid == -1 ? "" : str2 , "" , "" };
					else
						buttonText = new String[] { info.getCusname() , "" , "新建成交订单" , teamid == -1 ? "" : str1 , teamid == -1 ? "" : str2 , "" , "" };
					// MoreClick maps btn_1 to email, btn_2 to a new deal, btn_3 to claim or share,
					// btn_4 to transfer and btn_5 to delete.
					bottomWindow = new BottomPopupWindow( activity , buttonID , buttonText , new MoreClick( position ) );
					bottomWindow.showAtLocation( (View) activity.findViewById( R.id.lv_content ) , Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL , 0 , 0 );
				}
					break;
			}
		}
	}
	/** 电话或短信按钮事件 **/
	public class CallPhoneClick implements OnClickListener
	{
		/**
		 * Captured when the listener is created, so later rebinding of rows does not change which
		 * customer is dialed.
		 */
		private final CusListItemInfo info = CusAdapter.this.info;
		@Override
		public void onClick( View v )
		{
			switch( v.getId() )
			{
				case R.id.btn_1:
				{
					// The early return skips the dismiss at the end, so the popup stays open after
					// this toast.
					if( info.getMobilephone().length() == 0 )
					{
						MessageBox.ShowToast( "手机号码为空！" );
						return;
					}
					else
					{
						// The number is checked with CheckUtils.isMobilePhone before dialing; a
						// bad format only shows a toast.
						if( !CheckUtils.isMobilePhone( info.getMobilephone() ) )
							MessageBox.ShowToast( "手机号码格式不正确！" );
						else
							PhoneUtils.CallPhone( activity , info.getMobilephone() );
					}
				}
					break;
				case R.id.btn_2:
				{
					if( info.getMobilephone().length() == 0 )
					{
						MessageBox.ShowToast( "手机号码为空！" );
						return;
					}
					else
					{
						if( !CheckUtils.isMobilePhone( info.getMobilephone() ) )
							MessageBox.ShowToast( "手机号码格式不正确！" );
						else
							PhoneUtils.SendSMS( activity , info.getMobilephone() );
					}
				}
					break;
				case R.id.btn_3:
				{
					if( info.getWorkphone().length() == 0 )
					{
						MessageBox.ShowToast( "座机号码为空！" );
						return;
					}
					else
					{
						// The work number is checked with CheckUtils.isCellphone rather than the
						// mobile check.
						if( !CheckUtils.isCellphone( info.getWorkphone() ) )
							MessageBox.ShowToast( "座机号码格式不正确！" );
						else
							PhoneUtils.CallPhone( activity , info.getWorkphone() );
					}
				}
					break;
			}
			// Reached after a call, an SMS or a format error, and for ids not listed; not after an
			// empty-number return.
			bottomWindow.dismiss();
		}
	}
	/** 更多按钮事件 **/
	public class MoreClick implements OnClickListener
	{
		Intent i;
		int position;
		
		public MoreClick( int position )
		{
			this.position = position;
		}

		@Override
		public void onClick( View v )
		{
			// Re-reads the item at click time from this listener's own position.
			info = iteminfo.get( position );
			switch( v.getId() )
			{
				case R.id.btn_1:
				{
					// As in CallPhoneClick, an empty address returns before the dismiss, leaving
					// the popup open.
					if( info.getEmail().length() == 0 )
					{
						MessageBox.ShowToast( "邮箱地址为空！" );
						return;
					}
					else
					{
						if( !CheckUtils.isEmail( info.getEmail() ) )
							MessageBox.ShowToast( "邮箱格式不正确！" );
						else
							PhoneUtils.SendEmail( activity , info.getEmail() );
					}
				}
					break;
				case R.id.btn_2:
				{
					i = new Intent( activity , NewDealActivity.class );
					i.putExtra( "cusid" , info.getCusid() );
					i.putExtra( "custype" , info.getCustype() );
					i.putExtra( "cusname" , info.getCusname() );
					// Passes resultCode 20 as an extra to the deal screen.
					i.putExtra( "resultCode" , 20 );
					activity.startActivity( i );
				}
					break;
				case R.id.btn_3: // 公客领取/共享
				{
					if( info.getUserid() == -10 )
					{
						// The claim reason is typed into the dialog and read later on the worker
						// thread from MessageDialog's static mEtContent.
						mMessageDialog = new MessageDialog( activity , "领取公客" , "" , true , "输入领取原因，也可以留空" , "" , "" , new MessageDialogListener()
						{
							@Override
							public void onClick( View v )
							{
								switch( v.getId() )
								{
									case R.id.btn_left:
										mMessageDialog.dismiss();
										break;
									case R.id.btn_right:
									{
										mMessageDialog.dismiss();
										mCommitDialog.Show( "公客领取中，请稍候..." );
										// The network call runs off the handler's thread; a
										// "success" result posts what 2, any other non-null result
										// posts what 3 with the text as obj.
										new Thread()
										{
											public void run()
											{
												CusListItemInfo item = iteminfo.get( position );
												// Sends the customer id, the reason, the logged-in
												// user's id and the fixed value 1 to build the claim
												// request.
												String url = ServerURL.changeCus( item.getCusid() + "" , MessageDialog.mEtContent.getText().toString() , UserManage.getUserLoginInfo().getUserid() , 1 );
												String result = HttpManage.Get( activity , url , handler );
												if( result != null && "success".equals( result ) )
												{
													handler.sendEmptyMessage( 2 );
												}
												else if( result != null )
												{
													Message msg = new Message();
													msg.what = 3;
													msg.obj = result;
													handler.sendMessage( msg );
												}
											}
										}.start();
									}
										break;
								}
							}
						} );
						mMessageDialog.show();
					}
					else
					{
						info = iteminfo.get( position );
						i = new Intent( activity , ShareConfig.class );
						i.putExtra( "tablename" , "customers" );
						i.putExtra( "indexid" , info.getCusid() );
						i.putExtra( "contentid" , info.getShareid() );
						// Started for a result with request code 1, so the hosting activity's
						// onActivityResult receives the outcome.
						activity.startActivityForResult( i , 1 );
					}
				}
					break;
				case R.id.btn_4:
				{
					info = iteminfo.get( position );
					i = new Intent( activity , ChangeCusActivity.class );
					i.putExtra( "userid" , info.getUserid() );
					i.putExtra( "cusid" , info.getCusid() );
					activity.startActivity( i );
				}
					break;
				case R.id.btn_5:
				{
					// The delete dialog asks for the login password, which is sent with the
					// customer id in the delete request.
					mMessageDelDialog = new MessageDelDialog( activity , "请注意" , "删除后不可恢复，且与客户相关的跟进记录、成交订单、机会、收支、投诉记录、日志等相关一切都被删除" , true , "请输入登录密码进行确认..." , "" , "删除" , new MessageDialogListener()
					{
						@Override
						public void onClick( View v )
						{
							// The dialog closes on any button; only btn_right starts the deletion.
							mMessageDelDialog.dismiss();
							switch( v.getId() )
							{
								case R.id.btn_right:
									mCommitDialog.Show( "正在删除..." );
									new Thread()
									{
										public void run()
										{
											CusListItemInfo item = iteminfo.get( position );
											String url = ServerURL.deleteCus( item.getCusid() , MessageDelDialog.mEtContent.getText().toString() );
											String result = HttpManage.Get( activity , url , handler );
											// A non-null result is posted as what 1; this code
											// itself does not remove the item from iteminfo.
											if( result != null )
											{
												Message msg = new Message();
												msg.what = 1;
												msg.obj = result;
												handler.sendMessage( msg );
											}
										};
									}.start();
									break;
							}
						}
					} );
					mMessageDelDialog.show();
				}
					break;
			}
			// Reached for every branch except the empty-email return.
			bottomWindow.dismiss();
		}
	}

	/**
	 * Created with no looper argument, so messages run on the thread that built the adapter;
	 * dispatchMessage is overridden, so all messages go through it.
	 */
	private Handler handler = new Handler()
	{
		public void dispatchMessage( android.os.Message msg )
		{
			// Values at or below -10000 are treated as error codes: the loading dialog and any
			// result dialog are closed, and the try block keeps a failure here (such as
			// mMessageOkDialog never having been created) from skipping the error report below.
			if( msg.what <= -10000 )
			{
				try
				{
					mCommitDialog.Hide();
					mMessageOkDialog.dismiss();
				}
				catch( Exception e )
				{
					e.printStackTrace();
				}
				HttpManage.WriteCommonErrorInfo( msg.what , activity );
			}
			else
			{
				switch( msg.what )
				{
					case 1:
					{
						// Delete outcome: the literal "success" shows the OK toast, any other text
						// is shown as the error.
						String result = msg.obj.toString();
						if( result.equals( "success" ) )
							MessageBox.ToastOK( "删除成功!" );
						else
							MessageBox.ToastError( result );
					}
						break;
					case 2:
					{
						mMessageOkDialog = new MessageOkDialog( activity , "" , "公客领取成功！" , "" , new MessageDialogListener()
						{
							@Override
							public void onClick( View v )
							{
								mMessageOkDialog.dismiss();
							}
						} );
						mMessageOkDialog.show();
					}
						break;
					case 3:
					{
						mMessageOkDialog = new MessageOkDialog( activity , "" , "公客领取失败，" + msg.obj.toString() , "" , new MessageDialogListener()
						{
							@Override
							public void onClick( View v )
							{
								mMessageOkDialog.dismiss();
							}
						} );
						mMessageOkDialog.show();
					}
						break;
				}
				// Hides the loading dialog after every non-error message, including what values
				// not listed above.
				mCommitDialog.Hide();
			}
		}
	};

	/**
	 * Caches the row's child views so a recycled row is rebound without new lookups.
	 */
	class ViewHolder
	{
		ImageView ivCusShareState;
		TextView tvCusName;
		TextView tvCusState;
		TextView tvFollowState;
		TextView tvFollowDetail;
		TextView tvOwner;
		LinearLayout llDealAmount;
		TextView tvDealAmount;
		TextView tvProFit;
		Button btnCusTitle;
		RelativeLayout	rlCusContent;
		RelativeLayout	rlCallPhone;
		Button btnCallPhone;
		Button btnNewFollow;
		Button btnNewTask;
		Button btnGetMore;
	}
}
