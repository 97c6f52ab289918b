// Stand-in for Minecraft 1.21.11 (intermediary name): only what Bura calls, with plain bodies.
// The chunk builder: its sections, their rebuild tasks and the upload queue.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

public class class_846 {
    private final Queue<Runnable> field_4443 = new ArrayDeque<>();
    /** What ran: the sections handed to the builder in order, and the uploads done. */
    public final List<class_851> scheduled = new ArrayList<>();
    public int uploads;

    /** Runs every upload waiting. */
    public void method_22761() {
        Runnable upload;
        while ((upload = field_4443.poll()) != null) {
            upload.run();
        }
    }

    /** Builds the task's section and puts its upload on the queue. */
    public void method_22756(class_851.class_4577 task) {
        scheduled.add(task.section);
        field_4443.add(() -> uploads++);
    }

    public class class_851 {
        private final class_2338 origin;

        public class_851(class_2338 origin) {
            this.origin = origin;
        }

        public class_2338 method_3670() {
            return origin;
        }

        /** The section's position packed into a long. */
        public long method_62975() {
            return ((long) (origin.method_10263() >> 4) & 0x3FFFFFL) << 42
                | ((long) (origin.method_10260() >> 4) & 0x3FFFFFL) << 20
                | ((long) (origin.method_10264() >> 4) & 0xFFFFFL);
        }

        /** A rebuild request: makes the task and hands it to the builder. */
        public void method_22777() {
            method_22756(new class_4577());
        }

        public class class_4577 {
            final class_851 section = class_851.this;
        }
    }
}
