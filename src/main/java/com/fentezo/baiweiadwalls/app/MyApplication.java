/*
 * Keeps the app's per-user values in one SharedPreferences file named BWMyJifen, opened in
 * onCreate and held in a static field. Each setter writes one key with commit(), and each getter
 * reads the same key back with a fixed default. The keys form groups per source name (a points
 * value, a Count and a Sign value), plus totals, account strings, notice, share and binding
 * entries. Every accessor depends on onCreate having run first, because settings is null until
 * then.
 */
package com.fentezo.baiweiadwalls.app;

import android.app.Application;
import android.content.SharedPreferences;

public class MyApplication extends Application {
	/**
	 * Assigned only inside getInstance, never in onCreate.
	 */
	private static MyApplication instance;
	/**
	 * Static and shared by every MyApplication object, so an object made by getInstance reads and
	 * writes the same file as the one the framework created.
	 */
	private static SharedPreferences settings;
	public static boolean isLoad = false;

	@Override
	public void onCreate() {
		super.onCreate();
		// MODE_PRIVATE limits the file to this app; the name BWMyJifen has to stay the same, or
		// values already saved are no longer found.
		settings = this.getSharedPreferences("BWMyJifen",
				MODE_PRIVATE);
	}

	/**
	 * Builds an object on the first call and caches it. The method is not synchronized, so two
	 * threads racing here may each build one, and both still use the static settings.
	 */
	public static MyApplication getInstance() {
		if (instance == null) {
			instance = new MyApplication();
		}
		return instance;
	}

	public void setMidi(int point) {
		// commit() writes to disk before returning; its boolean result is not checked here.
		settings.edit().putInt("Midi", point).commit();

	}

	public int getMidi() {
		// A key never written reads as 0, the same as a stored 0, so a caller cannot tell the two
		// apart.
		return settings.getInt("Midi", 0);
	}

	public void setQumi(int point) {
		settings.edit().putInt("Qumi", point).commit();
	}

	public int getQumi() {
		return settings.getInt("Qumi", 0);
	}

	public void setYoumi(int point) {
		settings.edit().putInt("Youmi", point).commit();

	}

	public int getYoumi() {
		return settings.getInt("Youmi", 0);
	}

	public void setSydedor(int point) {
		settings.edit().putInt("Sydedor", point).commit();

	}

	public int getSydedor() {
		return settings.getInt("Sydedor", 0);
	}

	public void setYinggao(int point) {
		settings.edit().putInt("Yinggao", point).commit();
	}

	public int getYinggao() {
		return settings.getInt("Yinggao", 0);
	}

	public void setJuzi(int point) {
		settings.edit().putInt("Juzi", point).commit();

	}

	public int getJuzi() {
		return settings.getInt("Juzi", 0);
	}

	public void setDianle(int point) {
		settings.edit().putInt("Dianle", point).commit();

	}

	public int getDianle() {
		return settings.getInt("Dianle", 0);
	}

	public void setWanpu(int point) {
		settings.edit().putInt("Wanpu", point).commit();
	}

	public int getWanpu() {
		return settings.getInt("Wanpu", 0);
	}

	public void setXiaoMai(int point) {
		settings.edit().putInt("XiaoMai", point).commit();

	}

	public int getXiaoMai() {
		return settings.getInt("XiaoMai", 0);
	}

	public void setLiMei(int point) {
		settings.edit().putInt("LiMei", point).commit();

	}

	public int getLiMei() {
		return settings.getInt("LiMei", 0);
	}

	public void setTotalbean(int point) {
		settings.edit().putInt("Totalbean", point).commit();

	}

	public int getTotalbean() {
		return settings.getInt("Totalbean", 0);
	}

	public void setTotalpoint(int point) {
		settings.edit().putInt("Totalpoint", point).commit();

	}

	public int getTotalpoint() {
		return settings.getInt("Totalpoint", 0);
	}

	/**
	 * Stored as given; getIMEI returns the empty string until a value is set.
	 */
	public void setIMEI(String imei) {
		settings.edit().putString("IMEI", imei).commit();
	}

	public String getIMEI() {
		return settings.getString("IMEI", "");
	}

	public void setAccountID(String accountid) {
		settings.edit().putString("AccountID", accountid).commit();
	}

	public String getAccountID() {
		return settings.getString("AccountID", "");
	}

	public void setTime(String time) {
		// Saved under the key TimeOut, not Time; getTime reads that same key.
		settings.edit().putString("TimeOut", time).commit();
	}

	public String getTime() {
		return settings.getString("TimeOut", "");
	}

	public void setSignDes(String desc) {
		settings.edit().putString("SignDes", desc).commit();
	}

	public String getSignDes() {
		return settings.getString("SignDes", "");
	}

	/**
	 * The Count keys are a separate group from the points keys of the same name; writing one
	 * leaves the matching points value unchanged.
	 */
	public void setYoumiCount (int value){
		settings.edit().putInt("YoumiCount",value).commit();
	}

	public int getYoumiCount ()
	{
		return settings.getInt("YoumiCount",0);
	}
	public void setJuziCount (int value){
		settings.edit().putInt("JuziCount",value).commit();
	}

	public int getJuziCount ()
	{
		return settings.getInt("JuziCount",0);
	}
	public void setSydedorCount (int value){
		settings.edit().putInt("SydedorCount",value).commit();
	}

	public int getSydedorCount ()
	{
		return settings.getInt("SydedorCount",0);
	}
	public void setYinggaoCount (int value){
		settings.edit().putInt("YinggaoCount",value).commit();
	}

	public int getYinggaoCount ()
	{
		return settings.getInt("YinggaoCount",0);
	}
	public void setMidiCount (int value){
		settings.edit().putInt("MidiCount",value).commit();
	}

	public int getMidiCount ()
	{
		return settings.getInt("MidiCount",0);
	}
	public void setQumiCount (int value){
		settings.edit().putInt("QumiCount",value).commit();
	}

	public int getQumiCount ()
	{
		return settings.getInt("QumiCount",0);
	}
	public void setDianleCount (int value){
		settings.edit().putInt("DianleCount",value).commit();
	}

	public int getDianleCount ()
	{
		return settings.getInt("DianleCount",0);
	}


	public void setWanPuCount (int value){
		// The key is spelled WanpuCount although the methods say WanPu; changing the key would
		// strand values already saved.
		settings.edit().putInt("WanpuCount",value).commit();
	}

	public int getWanPuCount ()
	{
		return settings.getInt("WanpuCount",0);
	}
	public void setXiaoMaiCount (int value){
		settings.edit().putInt("XiaoMaiCount",value).commit();
	}

	public int getXiaoMaiCount ()
	{
		return settings.getInt("XiaoMaiCount",0);
	}

	public void setLiMeiCount (int value){
		settings.edit().putInt("LiMeiCount",value).commit();
	}

	public int getLiMeiCount ()
	{
		return settings.getInt("LiMeiCount",0);
	}

	public void setShowPager (boolean value){
		settings.edit().putBoolean("ShowPager",value).commit();
	}

	public boolean getShowPager ()
	{
		// Reads false until setShowPager has stored a value.
		return settings.getBoolean("ShowPager",false);
	}

	/**
	 * The Sign keys are a third per-source group of ints, each defaulting to 0 and separate from
	 * the points and Count keys.
	 */
	public void setYoumiSign (int value){
		settings.edit().putInt("YoumiSign",value).commit();
	}

	public int getYoumiSign ()
	{
		return settings.getInt("YoumiSign",0);
	}

	public void setYinggaoSign (int value){
		settings.edit().putInt("YinggaoSign",value).commit();
	}

	public int getYinggaoSign ()
	{
		return settings.getInt("YinggaoSign",0);
	}

	public void setSydedorSign (int value){
		settings.edit().putInt("SydedorSign",value).commit();
	}

	public int getSydedorSign ()
	{
		return settings.getInt("SydedorSign",0);
	}
	public void setMidiSign (int value){
		settings.edit().putInt("MidiSign",value).commit();
	}

	public int getMidiSign ()
	{
		return settings.getInt("MidiSign",0);
	}

	public void setQumiSign (int value){
		settings.edit().putInt("QumiSign",value).commit();
	}

	public int getQumiSign ()
	{
		return settings.getInt("QumiSign",0);
	}

	public void setJuziSign (int value){
		settings.edit().putInt("JuziSign",value).commit();
	}

	public int getJuziSign ()
	{
		return settings.getInt("JuziSign",0);
	}
	public void setDianleSign (int value){
		settings.edit().putInt("DianleSign",value).commit();
	}

	public int getDianleSign ()
	{
		return settings.getInt("DianleSign",0);
	}

	public void setWanpuSign (int value){
		settings.edit().putInt("WanpuSign",value).commit();
	}

	public int getWanpuSign ()
	{
		return settings.getInt("WanpuSign",0);
	}
	public void setXiaoMaiSign (int value){
		settings.edit().putInt("XiaoMaiSign",value).commit();
	}

	public int getXiaoMaiSign ()
	{
		return settings.getInt("XiaoMaiSign",0);
	}

	public void setLiMeiSign (int value){
		settings.edit().putInt("LiMeiSign",value).commit();
	}

	public int getLiMeiSign ()
	{
		return settings.getInt("LiMeiSign",0);
	}
	
	public void setNotice (String value){
		settings.edit().putString("Notice",value).commit();
	}

	public String getNotice ()
	{
		return settings.getString("Notice","");
	}
	public void setUsedNotice (String value){
		settings.edit().putString("UsedNotice",value).commit();
	}
	public String getUsedNotice ()
	{
		// Defaults to the string "0", unlike most string keys here, which default to the empty
		// string.
		return settings.getString("UsedNotice","0");
	}
	public void setHammerCount (int value){
		// The key is Hammercount with a lowercase c, and the getter must keep the same spelling.
		settings.edit().putInt("Hammercount",value).commit();
	}
	public int getHammerCount ()
	{
		return settings.getInt("Hammercount",0);
	}
	
	
	//WinScore
	public void setWinScore (int value){
		// Stored as a plain int with default 0; each call replaces the earlier score.
		settings.edit().putInt("WinScore",value).commit();
	}

	public int getWinScore ()
	{
		return settings.getInt("WinScore",0);
	}
	
	//新浪分享token
	public void setSinaToken (String value){
		settings.edit().putString("SinaToken",value).commit();
	}
	public String getSinaToken ()
	{
		return settings.getString("SinaToken","");
	}

	//过期时间
	public void setExpiresIn (String value)
	{
		// Kept as text, so converting it to a number is up to the caller, and an unset value reads
		// as the empty string.
		settings.edit().putString("ExpiresIn",value).commit();
	}
	public String  getExpiresIn()
	{
		return settings.getString("ExpiresIn","");
	}
	public void setQQNum (String value)
	{
		settings.edit().putString("QQNum",value).commit();
	}
	public String  getQQNum()
	{
		return settings.getString("QQNum","");
	}


	public void setTel (String value)
	{
		settings.edit().putString("Tel",value).commit();
	}
	public String  getTel()
	{
		return settings.getString("Tel","");
	}

	public void setZhifu (String value)
	{
		settings.edit().putString("Zhifu",value).commit();
	}
	public String  getZhifu()
	{
		return settings.getString("Zhifu","");
	}

	public void setShowAlertTime (String value)
	{
		settings.edit().putString("ShowAlertTime",value).commit();
	}
	public String  getShowAlertTime()
	{
		return settings.getString("ShowAlertTime","");
	}

	public void setIsShort (boolean value){
		// Reads false until setIsShort has stored a value.
		settings.edit().putBoolean("IsShort",value).commit();
	}

	public boolean getIsShort ()
	{
		return settings.getBoolean("IsShort",false);
	}

	public void setBinding (String value)
	{
		settings.edit().putString("Binding",value).commit();
	}
	public String  getBinding()
	{
		// Like UsedNotice, this key defaults to the string "0" rather than the empty string.
		return settings.getString("Binding","0");
	}

	public void setIsShowBinding (boolean value)
	{
		settings.edit().putBoolean("IsShowBinding",value).commit();
	}
	public boolean  getIsShowBinding()
	{
		return settings.getBoolean("IsShowBinding",false);
	}

}
