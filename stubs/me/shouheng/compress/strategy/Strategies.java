// Stand-in for EasyCompressor (the served 1.3.9 has Kotlin statics that Java cannot call): the compression strategies offered.
package me.shouheng.compress.strategy;

public class Strategies {

    public static Luban luban() {
        return new Luban();
    }
}
