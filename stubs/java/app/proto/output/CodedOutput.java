// Stand-in (smallest type that compiles) for a library internal under an invented name, reached
// only by dead kinds of the R8-merged app.actions.MultiKindHandler / MultiKindTaskHandler.
package app.proto.output;

import java.util.logging.Logger;

public abstract class CodedOutput {
    public static final Logger logger = Logger.getLogger(CodedOutput.class.getName());

    public abstract int spaceLeft();

    public static class ArrayOutput extends CodedOutput {
        private final int limit;
        private int position;

        public ArrayOutput(byte[] buffer, int offset, int length) {
            this.position = offset;
            this.limit = offset + length;
        }

        @Override
        public int spaceLeft() {
            return limit - position;
        }
    }
}
