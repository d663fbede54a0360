// A stand-in for NetworkOperator of the operator_name library (in.nerd_is.demos.operator_name),
// written for this project: the mainland network operators, found by their MCC and MNC joined into
// one number (MCC * 100 + MNC, e.g. 46001).
package in.nerd_is.demos.operator_name;

public enum NetworkOperator {
    CHINA_MOBILE(46000, 46002, 46004, 46007, 46008),
    CHINA_UNICOM(46001, 46006, 46009),
    CHINA_TELECOM(46003, 46005, 46011),
    CHINA_TIETONG(46020);

    private final int[] codes;

    NetworkOperator(int... codes) {
        this.codes = codes;
    }

    /** The operator of the joined MCC and MNC, or null when it is none of these. */
    public static NetworkOperator from(int mccMnc) {
        for (NetworkOperator operator : values()) {
            for (int code : operator.codes) {
                if (code == mccMnc) return operator;
            }
        }
        return null;
    }
}
