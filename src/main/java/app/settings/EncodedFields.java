/*
 * An immutable holder of five order values as text, set once through the constructor and read back
 * through getters. Nothing is parsed or checked, so null or empty values pass through unchanged.
 */
package app.settings;

/** An order's fields as text, read by app.pay.PayUtils.toConfigModel. */
public class EncodedFields {
    private final String taskType;
    private final String status;
    private final String totalCount;
    private final String label;
    private final String orderNumber;

    /**
     * All five parameters are Strings, so arguments passed in the wrong order still compile.
     */
    public EncodedFields(String taskType, String status, String totalCount, String label, String orderNumber) {
        this.taskType = taskType;
        this.status = status;
        this.totalCount = totalCount;
        this.label = label;
        this.orderNumber = orderNumber;
    }

    public String getTaskType() {
        return taskType;
    }

    public String getStatus() {
        return status;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public String getLabel() {
        return label;
    }

    public String getOrderNumber() {
        return orderNumber;
    }
}
