package app.realizer;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Utility interface to facilitate customized serialization of user data.
 */
public interface UserDataSerializer {
    /**
     * Stores the given user data associated with an graph object on the provided ObjectOutputStream.
     * @param owner the object owning the user data.
     * @param data the user data to store.
     * @param out the stream to use.
     * @throws IOException if writing the given user data fails.
     */
    public void storeUserData(Globals owner, Object data, ObjectOutputStream out) throws IOException;

    /**
     * Reads user data from the given ObjectInputStream and returns it.
     * @param owner the graph object for which user data should be read.
     * @param in the stream to use.
     * @return the read user data object or <code>null</code> if the user object is unrestorable.
     * @throws IOException if reading the user data from the given stream fails.
     */
    public Object readUserData(Globals owner, ObjectInputStream in) throws IOException;

    /**
     * Copies the given user data from the source owner to the target owner.
     * @param srcOwner the original object where the user data is associated with
     * @param data the user data to copy.
     * @param tarOwner the object to copy the user data to.
     * @return A copy of the user object or <code>null</code> if the user object cannot be copied,
     * due to non-cloneable data etc.
     */
    public Object copyUserData(Globals srcOwner, Object data, Globals tarOwner);
}
