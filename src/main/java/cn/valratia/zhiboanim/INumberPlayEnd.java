package cn.valratia.zhiboanim;

/**
 * ClassName : INumberPlayEnd
 * <p>
 * Description : 数字转动结束
 */
public interface INumberPlayEnd {
}
