/**
 * Program entry point: main only constructs a NewFrame, then returns.
 */
public class Barithmitikigrammi3 {

    public static void main(String[] args) {
        new NewFrame();
    }
}
