/*
 * Lazily created holder, shared by all callers, for one ObraLinAdapter and the name last passed to
 * open.
 */
package IR.TelroNo;

import IR.GaltaTec.ObraLinAdapter;

public class ObraLinViewInstance {
    private static ObraLinViewInstance instance;
    private ObraLinAdapter fileAdapter = new ObraLinAdapter();
    private String file_name;

    public static ObraLinViewInstance getInstance() {
        if (instance == null) {
            instance = new ObraLinViewInstance();
        }
        return instance;
    }

    private ObraLinViewInstance() {

    }

    public ObraLinAdapter getFileAdapter() {
        return fileAdapter;
    }

    public boolean open(String name) {
        file_name = name;
        fileAdapter.ClearFrameChangedListener();
        // Reopening a name that is already open, compared without case, returns true without
        // reopening. Listeners are cleared in both cases.
        if (fileAdapter.getName().equalsIgnoreCase(name))
            return true;
        return fileAdapter.open(name);
    }

    public void close() {
        fileAdapter.ClearFrameChangedListener();
        // close swaps in a new adapter, so a reference obtained earlier from getFileAdapter still
        // points to the old one.
        fileAdapter = new ObraLinAdapter();
    }
}
