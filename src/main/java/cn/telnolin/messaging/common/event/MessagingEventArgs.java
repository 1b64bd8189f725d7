/*
 * Event arguments carrying a typed payload plus a dealed flag that handlers can set and read.
 */
package cn.telnolin.messaging.common.event;

import cn.telnolin.framework.utilities.event.EventArgs;

public class MessagingEventArgs<TData> extends EventArgs
{

       /**
        * Starts false; only setDealed changes it.
        */
       private boolean dealed;

       private TData data;

       public MessagingEventArgs()
       {
       }

       public MessagingEventArgs(TData data)
       {
              this.data = data;
       }

       public boolean isDealed()
       {
              return dealed;
       }

       public void setDealed(boolean dealed)
       {
              this.dealed = dealed;
       }

       public TData getData()
       {
              return data;
       }

       public void setData(TData data)
       {
              this.data = data;
       }

       @Override
       public String toString()
       {
              // Produces text such as DEALED:false,C:x, using the payload's own toString, or the
              // word null for no payload.
              return "DEALED:" + this.dealed + ",C:" + this.data;
       }

}
