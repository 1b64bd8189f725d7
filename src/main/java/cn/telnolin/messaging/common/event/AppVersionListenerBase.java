/*
 * Unwraps a version extension packet and hands only its version to the subclass. Whatever Boolean
 * the subclass returns becomes the result of handling the event.
 */
package cn.telnolin.messaging.common.event;

import cn.telnolin.messaging.contacts.packet.VersionExtention;
import cn.telnolin.shared.features.version.contracts.Version;

public abstract class AppVersionListenerBase extends
       MessagingEventListenerBase<VersionExtention>
{

       public AppVersionListenerBase()
       {
              // The no-argument form sets careDealed to true, the same as passing it explicitly.
              this(true);
       }

       public AppVersionListenerBase(boolean careDealed)
       {
              super(careDealed);
       }

       @Override
       protected final Boolean handleEvent(Object sender, VersionExtention data)
       {
              return this.handleVersion(data.getVersion());
       }

       protected abstract Boolean handleVersion(Version version);

}
