package app.settings;

/** An order's fields as text, read by app.pay.PayUtils.toConfigModel. */
public class EncodedFields {
    private final String chunkA;
    private final String chunkB;
    private final String chunkC;
    private final String chunkD;
    private final String chunkG;

    /** a = task type, b = status, c = total count, d = label, g = order number. */
    public EncodedFields(String chunkA, String chunkB, String chunkC, String chunkD, String chunkG) {
        this.chunkA = chunkA;
        this.chunkB = chunkB;
        this.chunkC = chunkC;
        this.chunkD = chunkD;
        this.chunkG = chunkG;
    }

    public String getChunkA() {
        return chunkA;
    }

    public String getChunkB() {
        return chunkB;
    }

    public String getChunkC() {
        return chunkC;
    }

    public String getChunkD() {
        return chunkD;
    }

    public String getChunkG() {
        return chunkG;
    }
}
