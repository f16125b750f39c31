import java.io.File;

class AppLauncher {

    /** Starts the suite's loader, EnLoader, with the six values the program was started with, and ends this program. */
    public static void returnToEnLoaderAndExit(Class<?> appClass, int level, int caseNumber, int page, int choice,
        int fromwhereLoader, int userId) throws Exception {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        String classPath = new File(appClass.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
        ProcessBuilder loader = new ProcessBuilder(java, "-cp", classPath, "-Dlvl=" + level, "-Dcase=" + caseNumber,
            "-Dpage=" + page, "-Dchoice=" + choice, "-DfromwhereLoader=" + fromwhereLoader, "-Dusr=" + userId, "EnLoader");
        loader.inheritIO();
        loader.start();
        System.exit(0);
    }
}
