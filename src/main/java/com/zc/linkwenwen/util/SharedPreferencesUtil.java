/*
 * Persists login credentials, the user profile and a first-run flag in three private preference
 * files: is_auto_login, user_info and virgin_run. Every write commits synchronously. A key that
 * was never written reads back as the empty string, or as true for the first-run flag. Profile
 * fields go out through writeInfo and come back through readInfo under the same key strings. If a
 * key is renamed on one side only, readInfo returns empty for that field.
 */
package com.zc.linkwenwen.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.link.entity.TelAndPwd;
import com.example.link.entity.UserInfos;

public class SharedPreferencesUtil {
	public static void writeAutoUserPwd(Context con,String tel,String pwd){
		SharedPreferences sp=con.getSharedPreferences("is_auto_login",Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("tel",tel);
		edit.putString("pwd",pwd);
		edit.commit();
	}
	
	/**
	 * Clears every key in is_auto_login, so readAutoUserPwd then returns an empty tel and pwd.
	 */
	public static void delAutoUserPwd(Context con){
		SharedPreferences sp=con.getSharedPreferences("is_auto_login",Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.clear();
		edit.commit();
	}
	
	public static TelAndPwd readAutoUserPwd(Context con){
		SharedPreferences sp=con.getSharedPreferences("is_auto_login",Context.MODE_PRIVATE);
		TelAndPwd infos=new TelAndPwd();
		infos.setPwd(sp.getString("pwd", ""));
		infos.setTel(sp.getString("tel", ""));
		return infos;
	}
	
	/**
	 * Writes nothing when the object is not a UserInfos.
	 */
	public static void writeInfo(Context con,Object obj){
		if(obj instanceof UserInfos){
			UserInfos infos=(UserInfos)obj;
			SharedPreferences sp=con.getSharedPreferences("user_info",Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = sp.edit();
			edit.putString("Id", infos.getId());
			edit.putString("PhoneName", infos.getPhoneName());
			edit.putString("Name", infos.getName());
			edit.putString("Images", infos.getImages());
			edit.putString("QQ", infos.getQQ());
			edit.putString("Industry", infos.getIndustry());
			edit.putString("Area", infos.getArea());
			edit.putString("jianjie", infos.getJianjie());
			edit.putString("TeChang", infos.getTeChang());
			edit.putString("xiangji", infos.getXiangji());
			edit.putString("huiyuan", infos.getHuiyuan());
			edit.putString("Emil", infos.getEmil());
			edit.putString("caifuzhi", infos.getCaifuzhi());
			edit.putString("CreateDate", infos.getCreateDate());
			edit.putString("Money", infos.getMoney());
			edit.putString("IsExpert", infos.getIsExpert());
			edit.putString("IsSign", infos.getIsSign());
			edit.commit();
		}
	}
	
	/**
	 * Overwrites each profile key with whatever a freshly constructed UserInfos holds instead of
	 * clearing the file. On Android, putting a null string value removes that key.
	 */
	public static void exitClear(Context con){
		UserInfos infos=new UserInfos();
		writeInfo(con, infos);
	}
	
	/**
	 * Returns true until setVirginTear commits false, and nothing here sets it back.
	 */
	public static boolean getVirgin(Context con){
		SharedPreferences sp=con.getSharedPreferences("virgin_run",Context.MODE_PRIVATE);
		return sp.getBoolean("is_virgin", true);
	}
	
	public static void setVirginTear(Context con){
		SharedPreferences sp=con.getSharedPreferences("virgin_run",Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean("is_virgin", false);
		edit.commit();
	}
	
	/**
	 * Always returns a UserInfos, even though the declared type is Object. Keys missing from the
	 * file become empty strings.
	 */
	public static Object readInfo(Context con){
		SharedPreferences sp=con.getSharedPreferences("user_info",Context.MODE_PRIVATE);
		UserInfos infos=new UserInfos();
		infos.setId(sp.getString("Id", ""));
		infos.setPhoneName(sp.getString("PhoneName", ""));
		infos.setName(sp.getString("Name", ""));
		infos.setImages(sp.getString("Images", ""));
		infos.setQQ(sp.getString("QQ", ""));
		infos.setIndustry(sp.getString("Industry", ""));
		infos.setArea(sp.getString("Area", ""));
		infos.setJianjie(sp.getString("jianjie", ""));
		infos.setTeChang(sp.getString("TeChang", ""));
		infos.setXiangji(sp.getString("xiangji", ""));
		infos.setHuiyuan(sp.getString("huiyuan", ""));
		infos.setEmil(sp.getString("Emil", ""));
		infos.setCaifuzhi(sp.getString("caifuzhi", ""));
		infos.setCreateDate(sp.getString("CreateDate", ""));
		infos.setMoney(sp.getString("Money", ""));
		infos.setIsExpert(sp.getString("IsExpert",""));
		infos.setIsSign(sp.getString("IsSign",""));
		return infos;
	}
}
