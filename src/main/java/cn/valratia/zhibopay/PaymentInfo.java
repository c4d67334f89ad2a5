/*
 * Holds the outcome of a payment, with channel, order id, success flag and messages, and reads
 * further values out of a '|'-delimited extraData string. Every derived getter goes through
 * findValue, which cuts out the text that follows a key. The two code getters turn that text into
 * an int, using -1 when it is missing or not a number. getStatusText and describeStatus then map
 * those codes to display strings.
 */
package cn.valratia.zhibopay;

public class PaymentInfo
  {
    private String channel;
    private boolean success;
    private String errorMsg;
    private String orderId;
    private String resultMessage;
    /**
     * Text searched by findValue; while it is null the derived getters yield null or -1.
     */
    private String extraData;

      public PaymentInfo()
      {
      }

    public void setOrderId(String orderId)
    {
      this.orderId = orderId;
    }

    public boolean isSuccess()
    {
      return this.success;
    }

    public String getErrorMsg()
    {
      return this.errorMsg;
    }

    public String getChannel()
    {
      return this.channel;
    }

    public String getOrderId()
    {
      return this.orderId;
    }

    /**
     * 订单当前状态码
     * @return 本次支付状态代码，无法解析时为 -1
     */
    public int getStatusCode() {
      // parseInt throws on null as well as on non-numeric text, and the catch covers both, so -1
      // also means the key was absent.
      int errno = -1;
      String value = findValue("");
      try { errno = Integer.parseInt(value); } catch (Exception ignored) {}
      return errno;
    }

    /**
     * 订单的执行结果
     * @return 本次支付结果状态代码，无法解析时为 -1
     */
    public int getResultCode() {
      // Parsed the same way as getStatusCode, so -1 stands for a missing or malformed value.
      int errno = -1;
      String value = findValue("");
      try { errno = Integer.parseInt(value); } catch (Exception ignored) {}
      return errno;
    }

    /**
     * 订单的额外数据
     */
    public String getPayload() {
      return findValue("");
    }

    /**
     * 获取错误详情
     */
    public String getDetail() {
      return findValue("");
    }

    public String getStatusText() {
      String text;
      // Codes without a case, including the -1 from an unparseable status, take the default
      // branch.
      switch (getStatusCode()) {
        case 2: text = ""; break;
        case 10: text = ""; break;
        case 13: text = "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd"; break;
        case 14: text = ""; break;
        case 15: text = ""; break;
        case 17: text = ""; break;
        case 18: text = ""; break;
        case 19: text = ""; break;
        case 22: text = ""; break;
        case 29: text = ""; break;
        case 30: text = ""; break;
        case 35: text = ""; break;
        case 40: text = ""; break;
        case 41: text = ""; break;
        case 42: text = ""; break;
        case 43: text = ""; break;
        case 44: text = ""; break;
        case 45: text = ""; break;
        case 46: text = ""; break;
        case 47: text = ""; break;
        case 48: text = ""; break;
        case 49: text = ""; break;
        case 50: text = ""; break;
        case 51: text = ""; break;
        case 52: text = ""; break;
        case 53: text = ""; break;
        case 54: text = ""; break;
        case 55: text = ""; break;
        case 56: text = ""; break;
        case 57: text = ""; break;
        default: text = ""; break;
      }
      return text;
    }

    public String getStatusDescription() {
      // An unparseable result code arrives as -1 and so takes describeStatus's -1 case.
      return describeStatus(getResultCode());
    }

    /**
     * @param status 状态码
     */
    public static String describeStatus(int status) {
      // Any status outside -2 to 1 returns this initial value unchanged.
      String description = "";

      switch (status) {

        case -2:
          description = "";
          break;

        case -1:
          description = "";
          break;

        case 0:
          description = "";
          break;

        case 1:
          description = "";
          break;

        default:
          break;
      }
      return description;
    }

    // 在额外数据中查找 target 之后、下一个 '|' 之前的内容
    private String findValue(String target) {
      // Stays null when extraData is null or the target does not occur, so callers must handle
      // null.
      String data = null;
      if (extraData != null) {
        String simpleTarget = target + "";
        int startIndex = extraData.indexOf(simpleTarget);
        if (startIndex >= 0) {
          // The '|' search starts at the key's first character and uses the first match. In
          // "a=1|b=2" the key "a=" gives substring(2, 3) = "1". The key "b=" is found at index 4
          // with no '|' after it, so the rest, "2", is returned.
          int endIndex = extraData.indexOf('|', startIndex);
          if (endIndex >= 0)
            data = extraData.substring(startIndex + simpleTarget.length(), endIndex);
          else
            data = extraData.substring(startIndex + simpleTarget.length());
        }
      }
      return data;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }

      public void setChannel(String channel)
      {
          this.channel = channel;
      }

      }
