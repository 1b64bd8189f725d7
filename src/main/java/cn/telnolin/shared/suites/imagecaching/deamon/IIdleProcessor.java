package cn.telnolin.shared.suites.imagecaching.deamon;

public interface IIdleProcessor {
    /**
     * 是否结束处理.结束应该是意味着:initialized==true & 子项目全部处理完毕.
     * 
     * @return <code>true</code> 意味结束,<code>false</code> 意味需要继续处理
     */
    boolean isFinished();

    /**
     * One step of work; the daemon calls it only while isFinished is false.
     */
    void doInIdle();

    /**
     * 必须要支持重置的操作!
     */
    void reset();
}
