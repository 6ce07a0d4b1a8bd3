// Stand-in (smallest type that compiles) for a library internal under an invented name, reached
// only by dead kinds of the R8-merged app.actions.MultiKindHandler / MultiKindTaskHandler.
package app.proto;

public interface ProtoMessage {
    int getSerializedSize();

    void writeTo(app.proto.output.CodedOutput output) throws java.io.IOException;

    default String serializingErrorMessage(String target) {
        return "Serializing " + getClass().getName() + " to a " + target + " threw an IOException.";
    }
}
