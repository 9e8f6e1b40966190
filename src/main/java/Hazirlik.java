/**
 * Preparation before the reading's large text table and card pixel buffers are made: frees what
 * memory it can.
 */
public final class Hazirlik {

    public Hazirlik() {
        // Only a request to the VM; nothing here waits for memory to be freed.
        System.gc();
    }
}
