package cn.telnolin.msn.modules.common.register;

/**
 * APP 主要功能
 */
public interface IWorkingAppActivity {
}
