/*
 * Stand-in for EnLoader, the loader program of the suite that starts Barithmitikigrammi3 and that the program
 * returns to on exit. The real loader is not part of this project; this one only prints the six values it received.
 */
public class EnLoader {

    public static void main(String[] args) {
        System.out.println("EnLoader: lvl=" + System.getProperty("lvl") + " case=" + System.getProperty("case") + " page="
            + System.getProperty("page") + " choice=" + System.getProperty("choice") + " fromwhereLoader="
            + System.getProperty("fromwhereLoader") + " usr=" + System.getProperty("usr"));
    }
}
