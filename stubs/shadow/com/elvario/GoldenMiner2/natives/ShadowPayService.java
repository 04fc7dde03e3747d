package com.elvario.GoldenMiner2.natives;

import com.elvario.GoldenMiner2.MM.PayService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the game's C++ side, which is not here: under Robolectric, PayService's native
 * methods that the Java side calls print each call and keep it in {@link #calls}.
 */
@Implements(PayService.class)
public class ShadowPayService {

	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	private static void called(String call) {
		System.out.println("[game] " + call);
		calls.add(call);
	}

	@Implementation
	protected static void addcheckTempPayId(String tempPayId, int tag) {
		called("addcheckTempPayId(" + tempPayId + ", " + tag + ")");
	}

	@Implementation
	protected static void sendSuccess() {
		called("sendSuccess()");
	}

	@Implementation
	protected static void sendFail() {
		called("sendFail()");
	}

	@Implementation
	protected static void getPayAward(int id) {
		called("getPayAward(" + id + ")");
	}

	@Implementation
	protected static void checkTempPayIdResult(String tempPayId, int isSuccess) {
		called("checkTempPayIdResult(" + tempPayId + ", " + isSuccess + ")");
	}

	@Implementation
	protected static void canStartGame() {
		called("canStartGame()");
	}
}
