/*
 * Stand-in for DanmakuFlameMaster's master.flame.danmaku.danmaku.model.IDisplayer (not served):
 * the screen the danmaku are laid out for.
 */
package master.flame.danmaku.danmaku.model;

public interface IDisplayer {

    float getDensity();
}
