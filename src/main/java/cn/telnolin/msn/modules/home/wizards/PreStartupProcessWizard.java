package cn.telnolin.msn.modules.home.wizards;

import android.app.Activity;
import android.os.Bundle;

import cn.telnolin.framework.utilities.thread.ThreadPerTaskExecutor;
import cn.telnolin.framework.wizards.SequentialWizardBase;
import cn.telnolin.framework.wizards.WizardStepBase;
import cn.telnolin.shared.features.version.contracts.Version;

import java.util.List;

/**
 * Runs the version query and then the login attempt in sequence, each step on its own thread.
 */
public class PreStartupProcessWizard extends SequentialWizardBase
{
    //#region Fields (3)

    private Throwable exception;
    private boolean requireActor;
    private Version version;

    //#endregion Fields

    //#region Constructors (1)

    public PreStartupProcessWizard(Activity hostingActivity, boolean requireActor)
    {
        super(new ThreadPerTaskExecutor(), hostingActivity, null);
        this.requireActor = requireActor;
    }

    //#endregion Constructors

    //#region Properties (2)

    public Throwable getError()
    {
        // Null unless the login step ended with a non-success result and recorded an error.
        return exception;
    }

    public Version getVersion()
    {
        return version;
    }

    //#endregion Properties

    //#region Methods (2)

    // Protected Methods (2) 

    @Override
    protected void defineSteps(List<WizardStepBase> steps, Bundle incomingInstanceState)
    {
        steps.add(new QueryVersionStep(getHostingActivity()));
        steps.add(new TryLoginStep(getHostingActivity(), requireActor));
    }

    /**
     * The version query hands on the version it got. Only the login step's failure is recorded.
     * The version query always reports -1, so it never sets an error.
     */
    @Override
    protected void postStepExecution(WizardStepBase step)
    {
        if (step instanceof QueryVersionStep)
            version = (Version)step.getOutputParameters().getSerializable(QueryVersionStep.OUTPUT_KEY_VERSION);
        // -1 is the successful step result
        if (step instanceof TryLoginStep && step.getResult() != -1)
            exception = ((TryLoginStep)step).getError();
        super.postStepExecution(step);
    }

    //#endregion Methods
}
