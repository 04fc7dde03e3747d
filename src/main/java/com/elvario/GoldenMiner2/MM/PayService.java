/*
 * Relays purchase requests and other calls from native game code to the Android activity's
 * handler, and declares the native callbacks used to report results. Shared static state ties it
 * together: `activity` must be assigned before `pay`, `setCheckTrue` or `checkTempPayId` is
 * called, because each of them dereferences it. `pay` posts a message with `arg1` 2 after choosing
 * a branch by `providesId`. `checkTempPayId` queues an id and posts a message with `arg1` 5.
 */
package com.elvario.GoldenMiner2.MM;

import android.annotation.SuppressLint;
import android.os.Message;
import android.util.Log;

import java.util.LinkedList;
import java.util.Queue;

@SuppressLint("ParserError")
public class PayService {
	public static String feeName;
	public static String feeCode;
	public static String okInfo;
	public static String tip;
	
	public static HelloCpp activity;
	public static int payId;
	public static MyListener lister = new MyListener();
	public static Boolean isPayBack = false;
	public String imei;
	/**
	 * Selects the branch in `pay`: 1, 2 and 3 are handled, and any other value makes `pay` only
	 * set `activity.payId`.
	 */
	public static int providesId = 1;
	/**
	 * Entries are appended by `checkTempPayId`; nothing in this class removes them.
	 */
	public static Queue<String> ndCheckTempPayIds = new LinkedList<String>();
	public static Boolean isCheckTempPayId = false;
	public static Boolean isResume = false;
	public static Boolean isRepeat = true;

	public static void gameOverFailed() {
	}

	/**
	 * Returns true for any id, so every purchase id counts as payable.
	 */
	public static boolean isPayById(int id) {
		return true;
	}


	public static void pay(int PayID, boolean Behavior) {
		activity.payId = PayID;
		if (providesId == 1) {

			// Providers 1 and 2 post the same message: `arg1` 2 marks a purchase request and
			// `arg2` carries the caller's id unchanged.
			Message msg = new Message();
			msg.arg1 = 2;
			msg.arg2 = PayID;
			Log.i("GoldenMiner2", "GoldenMiner2 pay arg2 = " + msg.arg2);
			activity.getHandle().sendMessage(msg);

		} else if (providesId == 2) {
			Message msg = new Message();
			msg.arg1 = 2;
			msg.arg2 = PayID;
			activity.getHandle().sendMessage(msg);	
		} else if (providesId == 3) {
			// Reset on every provider-3 request so that only id 1 leaves it false.
			isRepeat = true;
			switch (PayID) {


			// Each case fills the four static fee fields before the message is posted; only ids 1,
			// 2 and 7 to 13 are recognised.
			case 1:
				isRepeat = false;
				feeName="激活正版";
				okInfo="发送成功!";
				tip="立刻开启全部关卡，守护小龙女刻不容缓，成功购买赠送2000元宝。信息费4元，通过短信代收，4元/条（不含通信费），是否确认购买？";
				feeCode="0411C1108711022230369911022230300901MC099584000000000000000000000000";
				break;
			case 2:	 
				feeName="月光宝盒";
				okInfo="发送成功!";
				tip="立刻获得60秒游戏时间，挑战不可能，你能做到，成功购买赠送1000元宝。信息费2元，通过短信代收，2元/条（不含通信费），是否确认购买？";
				feeCode="0211C1108711022230369911022230300501MC099584000000000000000000000000";
				break;
			case 7:	  
				feeName="招财进宝";
				okInfo="发送成功!";
				tip="立即释放“招财进宝”技能，快速通关不是梦，成功购买赠送2000元宝。信息费2元，通过短信代收，2元/条（不含通信费），是否确认购买？";
				feeCode="0211C1108711022230369911022230301001MC099584000000000000000000000000";
				break;
			case 8:	 
				feeName="超级宝箱";
				okInfo="发送成功!";
				tip="立即购买超级礼包，即可获得15000元宝，5个炸弹，5个力量药水。信息费5元，通过短信代收，5元/条（不含通信费），是否确认购买？";
				feeCode="0511C1108711022230369911022230300701MC099584000000000000000000000000";
				break;	
			case 9:	 
				feeName="豪华宝箱";
				okInfo="发送成功!";
				tip="立即购买豪华礼包，即可获得45000元宝，10个时之沙，20个黄金口粮。信息费10元，通过短信代收，10元/条（不含通信费），是否确认购买？";
				feeCode="1011C1108711022230369911022230300801MC099584000000000000000000000000";
				break;	
			case 10:	 
				feeName="黄金战车";
				okInfo="发送成功!";
				tip="立刻开启黄金战车，震撼登场，万箭齐发，荡平天下。信息费10元，通过短信代收，10元/条（不含通信费），是否确认购买？";
				feeCode="1011C1108711022230369911022230300601MC099584000000000000000000000000";
				break;	
			case 11:	 
				feeName="5000元宝";
				okInfo="发送成功!";
				tip="立即购买5000元宝，道具想买就买。信息费2元，通过短信代收，2元/条（不含通信费），是否确认购买？";
				feeCode="0211C1108711022230369911022230301101MC099584000000000000000000000000";
				break;
			case 12:	 
				feeName="15000元宝";
				okInfo="发送成功!";
				tip="立即购买15000元宝，拯救小龙女，没钱怎么行。信息费5元，通过短信代收，5元/条（不含通信费），是否确认购买？";
				feeCode="0511C1108711022230369911022230301201MC099584000000000000000000000000";
				break;	
			case 13:	 
				feeName="50000元宝";
				okInfo="发送成功!";
				tip="立即购买50000元宝，即刻富甲一方。信息费10元，通过短信代收，10元/条（不含通信费），是否确认购买？";
				feeCode="1011C1108711022230369911022230301301MC099584000000000000000000000000";
				break;	
			// Unknown ids, such as 3 to 6, report failure to native code and return without
			// posting, so the fee fields keep the previous request's values.
			default:
				sendFail();
				return;
			}
			Log.i("GoldenMiner2", "PayServer pay  " + PayID + feeName + okInfo + tip + feeCode);

			// The offset id goes into the static field because this message sets no `arg2`; for
			// example, id 7 becomes 107.
			payId = PayID + 100;
			Message msg = new Message();
			msg.arg1 = 2;
			activity.getHandle().sendMessage(msg);

			
		}

	}

	public static void openGameSelectedRoleId(int id) {
	}

	public static void exitGame() {
	}


	public static void setWords(int id) {
	}


	public static void getMoreGames() {
	
	}

	public static void getBBS() {
		
	}

	public static void hideBar() {
		
	}

	public static void openBar() {
		
	}

	public static void setTips() {
		
	}

	/**
	 * Always reports music as enabled.
	 */
	public static boolean isMusicEnabled(){
		return true;
	}

	public static void setCheckTrue(){
		activity.setCheckTrue();
	}


	/**
	 * On success the message carries only `arg1` 5; the id itself travels through the queue.
	 */
	public static void checkTempPayId(String tempPayId) {
		if(ndCheckTempPayIds.offer(tempPayId)) {
			Log.i("GoldenMiner2", "GoldenMiner2 PayService checkTempPayId   quence off success   tempPayId = " + tempPayId);
			Message msg = new Message();
			msg.arg1 = 5;
			activity.getHandle().sendMessage(msg);
		} else {
			Log.i("GoldenMiner2", "GoldenMiner2 PayService checkTempPayId   quence off false");
		}
	}

	public static void resumeFromBackGround() {
	}

	/**
	 * Implemented in native code; calling one before its library is loaded throws
	 * UnsatisfiedLinkError.
	 */
	public static native void addcheckTempPayId(String tempPayId, int tag);
	public static native void sendSuccess();
	public static native void sendFail();
	public static native void setIMEI(char[] str);
	public static native void sendOnCancelExit();
	public static native void sendOnConfirmExit();
	public static native void getPayAward(int id);	
	public static native void resumeSound();
	public static native void checkTempPayIdResult(String tempPayId, int isSuccess);
	public static native void canStartGame();
	public static native void finshResumeFromBackGroud();

}
