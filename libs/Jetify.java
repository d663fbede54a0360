/*
 * Renames support-library types to their androidx names inside compiled classes, in place. main
 * walks the folder given as its first argument. Each .class file that mentions android/support/ is
 * read with ASM, passed through a Remapper that applies MAP, and written back over itself.
 */
import java.nio.file.*;
import java.util.*;
import org.objectweb.asm.*;
import org.objectweb.asm.commons.*;

/** Rewrites references to the old support library in compiled classes to their androidx names. */
public class Jetify {
    /**
     * Prefixes are tried from top to bottom and the first match wins, so ViewCompat and Fragment
     * must come before the broader v4/view/ and v4/app/ rows. For example,
     * android/support/v7/widget/RecyclerView becomes androidx/recyclerview/widget/RecyclerView.
     */
    static final String[][] MAP = {
        {"android/support/annotation/", "androidx/annotation/"},
        {"android/support/v4/view/ViewCompat", "androidx/core/view/ViewCompat"},
        {"android/support/v4/view/", "androidx/viewpager/widget/"},
        {"android/support/v7/widget/", "androidx/recyclerview/widget/"},
        {"android/support/v4/app/Fragment", "androidx/fragment/app/Fragment"},
        {"android/support/v4/app/", "androidx/core/app/"},
    };

    public static void main(String[] args) throws Exception {
        Remapper remapper = new Remapper() {
            @Override public String map(String name) {
                for (String[] m : MAP) if (name.startsWith(m[0])) return m[1] + name.substring(m[0].length());
                return name;
            }
        };
        try (var files = Files.walk(Paths.get(args[0]))) {
            for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                byte[] in = Files.readAllBytes(p);
                // ISO-8859-1 turns each byte into one char, so this is a plain byte search of the
                // class file for the prefix.
                if (!new String(in, "ISO-8859-1").contains("android/support/")) continue;
                ClassWriter w = new ClassWriter(0);
                new ClassReader(in).accept(new ClassRemapper(w, remapper), 0);
                Files.write(p, w.toByteArray());
            }
        }
    }
}
