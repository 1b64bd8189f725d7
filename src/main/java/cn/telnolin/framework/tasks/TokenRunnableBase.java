/*
 * Runs work only while a token is unchanged. The provider's token is captured at construction;
 * when run, doRun() is called only if the provider still returns that same object. Any token
 * change in between turns the run into a no-op.
 */
package cn.telnolin.framework.tasks;

import cn.telnolin.framework.utilities.ExceptionUtil;

public abstract class TokenRunnableBase<TParam> implements Runnable {
  private Object initialToken;
  private ITokenProvider tokenProvider;
  private TParam[] parameters;

  public TokenRunnableBase(ITokenProvider tokenProvider, TParam... param) {
    ExceptionUtil.assertArgumentNotNull(tokenProvider, "host");
    this.initialToken = tokenProvider.getToken();
    this.tokenProvider = tokenProvider;
    this.parameters = param;
  }

  @Override
  public final void run() {
    // Reference equality, not equals(): an equal but distinct token still skips doRun().
    if (this.getTokenProvider().getToken() == this.getInitialToken()) {
      this.doRun();
    }
  }

  protected abstract void doRun();

  public ITokenProvider getTokenProvider() {
    return this.tokenProvider;
  }

  public Object getInitialToken() {
    return this.initialToken;
  }

  public TParam[] getParameters() {
    return this.parameters;
  }

}
