/*
 * One share contact, filled from server JSON by ShareUserHandler.syn.
 */
package irs.Cloud;

public class ShareUserItem {
	public int Id;
	public String UserName;
	public String UserCode;
	public String PhoneNumber;
	public String DateTime;
}
