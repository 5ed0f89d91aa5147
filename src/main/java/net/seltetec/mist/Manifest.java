package net.seltetec.mist;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    /**
     * The value is the application package followed by .permission.C2D_MESSAGE.
     */
    public static final class permission {
        public static final String C2D_MESSAGE="net.seltetec.mist.permission.C2D_MESSAGE";
    }
}
