// Stand-in for androidx.work.impl.WorkDatabase: only the ids of the work specs it holds.
package androidx.work.impl;

import java.util.ArrayList;
import java.util.List;

public class WorkDatabase {
    public final List<String> workSpecIds = new ArrayList<>();
}
