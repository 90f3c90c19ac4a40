/*
 * Four static getters returning fixed integers: 18, 1, 20 and 12, in that order.
 */
package unnamed;

public abstract class IntConstants {

    public static int getFirstValue() {
        return 18;
    }

    public static int getSecondValue() {
        return 1;
    }

    public static int getThirdValue() {
        return 20;
    }

    public static int getFourthValue() {
        return 12;
    }
}
