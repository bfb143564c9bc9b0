/*
 * Stand-in for DanmakuFlameMaster's master.flame.danmaku.danmaku.loader.IllegalDataException
 * (not served): danmaku data that can't be loaded.
 */
package master.flame.danmaku.danmaku.loader;

public class IllegalDataException extends Exception {

    public IllegalDataException(String message) {
        super(message);
    }
}
