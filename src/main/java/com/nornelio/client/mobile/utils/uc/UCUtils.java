/*
 * Stores the logged-in user's session and shop details in preferences through DataUtils, one key
 * per value, behind a single lazily created instance. saveCookie copies a login result into those
 * keys, and removeCookie writes logged-out values back into part of them. The password is
 * encrypted with Encryption under AppConstants.ENCRYPTION before it is stored and is decrypted
 * when read. Each getter passes a fixed default to DataUtils for keys that were never written: an
 * empty string, 0, "0" or the boolean shown.
 */
package com.nornelio.client.mobile.utils.uc;

import android.text.TextUtils;

import com.nornelio.client.mobile.constanst.AppConstants;
import com.nornelio.client.mobile.domain.response.LoginResult;
import com.nornelio.client.mobile.utils.DataUtils;
import com.nornelio.client.mobile.utils.Encryption;

public class UCUtils {
	private static UCUtils singleInstance = null;
	/**
	 * Builds the instance on the first call and returns that same object on later calls. The
	 * private constructor stops other code from creating more.
	 */
	public static UCUtils getInstance() {
		if (singleInstance == null) {
			singleInstance = new UCUtils();
		}

		return singleInstance;
	}

	private UCUtils() {
		
	}

	/**
	 * The username is written only when it is non-empty. From the login data, the ids and business
	 * type are written only when non-zero, and the text fields only when non-empty, so a blank
	 * field leaves the earlier stored value in place. The power ids, admin and inner flags,
	 * coordinates, location name and tel are written every time, whatever they hold.
	 */
	public void saveCookie(String userName, String usrp, LoginResult  loginResult) {

		if ((!TextUtils.isEmpty(userName))) {
			saveUsername(userName);
		}
		if (loginResult != null &&loginResult.data != null) {
			if (loginResult.data.businessID  != 0) {
				saveBusinessID(loginResult.data.businessID);
			}
			if (loginResult.data.userID != 0) {
				saveUserID(loginResult.data.userID);
			}
			if (!TextUtils.isEmpty(loginResult.data.authCode)) {
				saveAuthCode(loginResult.data.authCode);
			}
			if (!TextUtils.isEmpty(loginResult.data.businessName)) {
				saveBusinessName(loginResult.data.businessName);
			}
			if (!TextUtils.isEmpty(loginResult.data.address)) {
				saveAddress(loginResult.data.address);
			}
			if (!TextUtils.isEmpty(loginResult.data.mcode)) {
				saveMcode(loginResult.data.mcode);
			}
			if (loginResult.data.businessType != 0){
				saveShopType(loginResult.data.businessType);
			}
		

			saveepowerIDs(loginResult.data.powerIDs);
			saveIsAdamin(loginResult.data.isAdmin);
			saveIsInner(loginResult.data.IsInner);
			saveLatitude(loginResult.data.Latitude);
			saveLongitude(loginResult.data.Longitude);
			saveLocationName(loginResult.data.LocationName);
			saveTel(loginResult.data.Tel);
			
		}
		
	}
	public void saveBusinessName(String businessName) {
		DataUtils.putPreferences("businessName", businessName);
	}
	
	public String getBusinessName() {
		return DataUtils.getPreferences("businessName", "");
	}
	
	public void saveAddress(String businessName) {
		DataUtils.putPreferences("address", businessName);
	}
	
	public String getAddress() {
		return DataUtils.getPreferences("address", "");
	}

	/**
	 * Any exception from decryption is printed, and the method then returns null instead of a
	 * password.
	 */
	public String getUsrp() {
		String usrp = null;
		try {
			usrp = Encryption.decrypt(AppConstants.ENCRYPTION, DataUtils.getPreferences("usrp", ""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return usrp;
	}

	/**
	 * If encryption throws, the exception is printed and nothing is written, so the earlier stored
	 * value stays.
	 */
	public void saveUsrp(String usrp) {
		try {
			String encryptionpassword = Encryption.encrypt(AppConstants.ENCRYPTION, usrp);
			DataUtils.putPreferences("usrp", encryptionpassword);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public String getLoginIdentifier() {
		return DataUtils.getPreferences("loginIdentifier", "");
	}

	public void saveLoginIdentifier(String loginIdentifier) {
		DataUtils.putPreferences("loginIdentifier", loginIdentifier);
	}

	public String getUsername() {
		return DataUtils.getPreferences("username", "");
	}

	public void saveUsername(String username) {
		DataUtils.putPreferences("username", username);
	}

	public String getPhone() {
		return DataUtils.getPreferences("phone", "");
	}

	public void savePhone(String phone) {
		DataUtils.putPreferences("phone", phone);
	}
	public String getTel() {
		return DataUtils.getPreferences("tel", "");
	}

	public void saveTel(String tel) {
		DataUtils.putPreferences("tel", tel);
	}
	
	public void saveUserID(int userID) {
		DataUtils.putPreferences("userID",userID);
	}

	public int getUserID() {
		return DataUtils.getPreferences("userID", 0);
	}
	
	public void saveBusinessID(int businessID) {
		DataUtils.putPreferences("businessID", businessID);
	}

	public int getBusinessID() {
		return DataUtils.getPreferences("businessID", 0);
	}
	
	public void saveOrderCount(int orderCount) {
		DataUtils.putPreferences("orderCount", orderCount);
	}

	public int  getOrderCount() {
		return DataUtils.getPreferences("orderCount", 0);
	}

	
	public void saveAuthCode(String authCode) {
		DataUtils.putPreferences("authCode", authCode);
	}

	public String getAuthCode() {
		return DataUtils.getPreferences("authCode", "");
	}
	
	public boolean getIsAdmin()
	{
		return DataUtils.getPreferences("isAdmin", false);
	}
	
	public void saveIsAdamin(boolean b){
		DataUtils.putPreferences("isAdmin", b);
	}

	public void saveIsSelfLogin(boolean b){
		DataUtils.putPreferences("isSelfLogin", b);
	}
	
	public boolean getIsSelfLogin()
	{
		// If the key was never written, this reads as true, unlike most other flags here.
		return DataUtils.getPreferences("isSelfLogin", true);
	}

	public void saveMcode(String mcode) {
		DataUtils.putPreferences("Mcode", mcode);
	}
	
	public String getMcode() {
		return DataUtils.getPreferences("Mcode", "");
	}
	
	
	public void saveepowerIDs(String powerIDs) {
		DataUtils.putPreferences("powerIDs", powerIDs);
	}
	
	public String getpowerIDs() {
		return DataUtils.getPreferences("powerIDs", "");
	}
	
	public void saveIsGuide(boolean b) {
		DataUtils.putPreferences("IsGuide", b);
	}
	
	public boolean getIsGuide() {
		return DataUtils.getPreferences("IsGuide", true);
	}
	
	public void saveIsPublish(boolean b){
		DataUtils.putPreferences("IsPublish", b);
	}
	
	public boolean getIsPublish(){
		return DataUtils.getPreferences("IsPublish", true);
	}

	
	public void saveShopName(String s)
	{
		DataUtils.putPreferences("ShopName", s);
	}
	
	public String getShopName()
	{
		return DataUtils.getPreferences("ShopName", "我的店铺");
	}
	
	public void saveShopType(int i){
		DataUtils.putPreferences("ShopType", i);
	}
	
	public int getShopType()
	{
		return DataUtils.getPreferences("ShopType", 0);
	}

	public boolean getIsInner()
	{
		return DataUtils.getPreferences("IsInner", true);
	}
	public void saveIsInner(boolean b)
	{
		DataUtils.putPreferences("IsInner", b);
	}
	
	
	/**
	 * Coordinates are stored as the text of the double. For example, saving 0 stores "0.0", which
	 * is not the never-written default "0", so callers should parse the value rather than compare
	 * the text.
	 */
	public String getLongitude()
	{
		return DataUtils.getPreferences("Longitude", "0");
	}
	public void saveLongitude(double d)
	{
		DataUtils.putPreferences("Longitude", d+"");
	}
	
	public String getLatitude()
	{
		return DataUtils.getPreferences("Latitude", "0");
	}
	public void saveLatitude(double d)
	{
		DataUtils.putPreferences("Latitude", d+"");
	}
	
	public String getLocationName()
	{
		return DataUtils.getPreferences("LocationName", "");
	}
	public void saveLocationName(String s)
	{
		DataUtils.putPreferences("LocationName", s);
	}
	
	
	/**
	 * Writes logged-out values for the session keys. Username, password, phone, tel, address,
	 * business name, Mcode, order count and login identifier are left as they are. IsPublish
	 * becomes false here, although it reads as true before it is ever written.
	 */
	public void removeCookie() {
		saveUserID(0);
		saveBusinessID(0);
		saveShopType(0);
		saveAuthCode("");
		saveIsAdamin(false);
		saveIsPublish(false);
		saveShopName("我的店铺");
		saveShopType(0);
		saveIsInner(true);
		saveLatitude(0);
		saveLongitude(0);
		saveLocationName("");
		saveepowerIDs("");
	}
	
}
