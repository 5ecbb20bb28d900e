// Stand-in for the Yandex Metrica SDK's internals (its unnamed package), which no registry serves.
package unnamed;

public class StringChecks {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
