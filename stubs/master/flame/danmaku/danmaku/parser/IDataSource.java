/*
 * Stand-in for DanmakuFlameMaster's master.flame.danmaku.danmaku.parser.IDataSource (not served):
 * the data a parser reads its danmaku from.
 */
package master.flame.danmaku.danmaku.parser;

public interface IDataSource<T> {

    T data();
}
