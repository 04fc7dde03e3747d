/*
 * Maps result codes to two texts: getReason gives the short English reason written to logs, and
 * getDescription gives the sentence a result dialog shows. Both switches list the same codes, so a
 * new code needs a case in each. Otherwise it falls to the default, which only names the code,
 * such as "unknown code 1300".
 */
package mm.sms.purchasesdk;

/**
 * Result codes of init and ordering, each with a short reason for logs and the text a result
 * dialog shows, and the status the task thread last set.
 */
public final class PurchaseCode {

	public static final int ORDER_CANCEL = 1201;
	public static final int PAYCODE_NOT_FOUND = 1203;
	public static final int SMS_NOT_SENT = 1204;

	/**
	 * Stays -1 until setStatusCode runs; the whole process shares this one value, so each new
	 * status replaces the last.
	 */
	private static int statusCode = -1;

	public static void setStatusCode(int code) {
		statusCode = code;
	}

	public static int getStatusCode() {
		return statusCode;
	}

	public static String getReason(int code) {
		switch (code) {
		case 1000:
			return "init ok";
		case 1001:
		case 1214:
			return "order ok";
		case 1101:
			return "app id or app key is blank";
		case 1104:
			return "first use";
		case 1105:
			return "not a China Mobile SIM";
		case 1200:
			return "config unreadable or incomplete";
		case 1202:
			return "auth passed";
		case ORDER_CANCEL:
			return "cancelled by the player";
		case PAYCODE_NOT_FOUND:
			return "paycode not in the price list";
		case SMS_NOT_SENT:
			return "order SMS not sent";
		default:
			return "unknown code " + code;
		}
	}

	public static String getDescription(int code) {
		switch (code) {
		case 1000:
			return "初始化成功。";
		case 1001:
		case 1214:
			return "支付成功，请稍候领取您购买的道具。";
		case 1101:
			return "应用信息有误，请检查应用编号和密钥。";
		case 1104:
			return "欢迎首次使用话费支付。";
		case 1105:
			return "您的手机卡不是中国移动卡，无法使用话费支付。";
		case 1200:
			return "支付配置文件读取失败。";
		case 1202:
			return "鉴权通过，请确认支付。";
		case ORDER_CANCEL:
			return "您已取消支付。";
		case PAYCODE_NOT_FOUND:
			return "该计费点不存在，支付未完成。";
		case SMS_NOT_SENT:
			return "支付短信发送失败，您未被扣费。";
		default:
			return "支付失败，错误码：" + code;
		}
	}
}
