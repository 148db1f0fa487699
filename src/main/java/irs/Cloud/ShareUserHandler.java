/*
 * Keeps the current user's share contacts in two lists, one for people sharing with the user and
 * one for people the user shares with, held by a lazily created singleton. syn reloads both lists
 * from the server, doShareUser sends a list of accounts to share with, and doDelete removes one
 * contact on the server and then locally. Each call needs a logged-in current user for its token.
 * Results come back only through optional Handler messages with the codes below, so callers read
 * the lists after SHARE_USER_SYN_FINISHED arrives.
 */
package irs.Cloud;

import android.os.Handler;
import android.util.Log;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import irs.Entry.UserObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareUserHandler {
	private static ShareUserHandler instance = null;

	private List<ShareUserItem> fromArray = new ArrayList<>();

	private List<ShareUserItem> toArray = new ArrayList<>();

	/**
	 * Returns the live list itself, which syn clears and refills in place.
	 */
	public List<ShareUserItem> getFromArray(){
		return fromArray;
	}

	public List<ShareUserItem> getToArray(){
		return toArray;
	}

	public static ShareUserHandler getInstance(){
		if(instance == null){
			instance = new ShareUserHandler();
		}
		return instance;
	}
	
	private ShareUserHandler(){
		
	}
	
	/**
	 * Message codes sent to the callers' Handlers; they carry no extra data.
	 */
	public static final int SHARE_USER_ERROR = 10;
	public static final int SHARE_USER_SUCCESS = 11;
	public static final int SHARE_USER_SYN_FINISHED = 12;
	public static final int SHARE_USER_DELETE_OK = 13;

	public void syn(final Handler callBack){
		UserObject user = CloudHandler.getInstance().getCurrentUser();
		GetRequest getRequest = OkGo.get(CloudHandler.getInstance().toUrl("GetShareUser.ashx"));
		getRequest.params("Token", user.getToken(), new boolean[0]);
		getRequest.execute(new StringCallback() {
			@Override
			public void onSuccess(String s, Call call, Response response) {
				if(response.code() == 200){
					try {
						// Both lists are emptied as soon as any 200 reply arrives. A non-2000
						// status therefore leaves them empty, and a JSON error partway through
						// leaves only the entries parsed before it.
						fromArray.clear();
						toArray.clear();
						Log.e("ShareUserHandler", s);
						JSONObject jsonObject = new JSONObject(s);
						int status_code = jsonObject.getInt("status-code");
						if(status_code == 2000){
							// A missing or null array leaves that list empty; each entry needs all
							// five keys, or the whole parse stops.
							if (!jsonObject.isNull("from")){
								JSONArray from = jsonObject.getJSONArray("from");
								for (int i = 0; i < from.length(); i++) {
									JSONObject object = from.getJSONObject(i);
									ShareUserItem shareUser = new ShareUserItem();
									shareUser.Id = object.getInt("Id");
									shareUser.PhoneNumber = object.getString("phone-number");
									shareUser.UserCode = object.getString("user-code");
									shareUser.UserName = object.getString("user-name");
									shareUser.DateTime = object.getString("date-time");
									fromArray.add(shareUser);
								}
							}

							if (!jsonObject.isNull("to")){
								JSONArray to = jsonObject.getJSONArray("to");
								for (int i = 0; i < to.length(); i++) {
									JSONObject object = to.getJSONObject(i);
									ShareUserItem shareUser = new ShareUserItem();
									shareUser.Id = object.getInt("Id");
									shareUser.PhoneNumber = object.getString("phone-number");
									shareUser.UserCode = object.getString("user-code");
									shareUser.UserName = object.getString("user-name");
									shareUser.DateTime = object.getString("date-time");
									toArray.add(shareUser);
								}
							}

						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				// Sent after a 200 reply, a non-200 reply and a network error alike, so it marks
				// completion, not success.
				if(callBack != null){
					callBack.sendEmptyMessage(SHARE_USER_SYN_FINISHED);
				}
			}
			@Override
			public void onError(Call call, Response response, Exception e) {
				super.onError(call, response, e);
				if(callBack != null){
					callBack.sendEmptyMessage(SHARE_USER_SYN_FINISHED);
				}
			}
		});

	}
	
	public void doShareUser(List<String> userArray,final Handler callBack){
		UserObject user = CloudHandler.getInstance().getCurrentUser();
		String userName = "";
		// Joins the accounts with '#' and then drops the trailing one: [a, b] becomes a#b# and
		// then a#b, and an empty list sends an empty string.
		for (int i = 0; i < userArray.size(); i++) {
			userName += userArray.get(i) + "#";
		}
		if(!userName.equalsIgnoreCase("")){
			userName = userName.substring(0, userName.length() - 1);
		}
		PostRequest postRequest = OkGo.post(CloudHandler.getInstance().toUrl("ShareUser.ashx")).tag(this);
		postRequest.params("Token", user.getToken(),new boolean[0]);
		postRequest.params("ToUserAccount", userName,new boolean[0]);
		postRequest.execute(new StringCallback() {
			@Override
			public void onSuccess(String s, Call call, Response response) {
				if(response.code() == 200){
					int status_code = -1;
					try {
						// The body is a bare status number; a non-numeric body leaves -1, which
						// reports SHARE_USER_ERROR.
						status_code = Integer.parseInt(s);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					if(status_code == 2000){
						if(callBack != null){
							callBack.sendEmptyMessage(SHARE_USER_SUCCESS);
						}
					}else if(callBack != null){
						callBack.sendEmptyMessage(SHARE_USER_ERROR);
					}
				}else{
					if(callBack != null){
						callBack.sendEmptyMessage(SHARE_USER_ERROR);
					}
				}
			}

			@Override
			public void onError(Call call, Response response, Exception e) {
				super.onError(call, response, e);
				if(callBack != null){
					callBack.sendEmptyMessage(SHARE_USER_ERROR);
				}
			}
		});
	}

	public void doDelete(final ShareUserItem shareItem,final Handler callBack){
		Log.e("TAG", "Id="+shareItem.Id);
		UserObject user = CloudHandler.getInstance().getCurrentUser();
		PostRequest postRequest = OkGo.post(CloudHandler.getInstance().toUrl("DeleteShareUser.ashx"));
		postRequest.params("Token", user.getToken(),new boolean[0]);
		postRequest.params("Id", shareItem.Id, new boolean[0]);
		postRequest.execute(new StringCallback() {
			@Override
			public void onSuccess(String s, Call call, Response response) {
				Log.e("TAG", "s="+s);
				if(response.code() == 200){
					// Only the first entry with a matching Id is removed from each list; the reply
					// body is not checked, so any 200 counts.
					for (int i = 0; i < fromArray.size(); i++) {
						if (fromArray.get(i).Id == shareItem.Id){
							fromArray.remove(i);
							break;
						}
					}
					for (int i = 0; i < toArray.size(); i++) {
						if (toArray.get(i).Id == shareItem.Id){
							toArray.remove(i);
							break;
						}
					}
				}
				// SHARE_USER_DELETE_OK is sent for 200, for other codes and for network errors
				// alike, so callers redraw from the lists rather than assume the removal happened.
				if(callBack != null){
					callBack.sendEmptyMessage(SHARE_USER_DELETE_OK);
				}
			}

			@Override
			public void onError(Call call, Response response, Exception e) {
				super.onError(call, response, e);
				if(callBack != null){
					callBack.sendEmptyMessage(SHARE_USER_DELETE_OK);
				}
			}
		});
	}
}
