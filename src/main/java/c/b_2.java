/*
 * Declares a Binder interface for a custom tabs service and a client-side proxy that turns each
 * call into a Parcel transaction. The static factory z returns the local object when the binder
 * lives in this process. Otherwise it wraps the binder in the proxy a_3. Each proxy method writes
 * the interface token, the callback binder and its arguments in a fixed order, then transacts with
 * a fixed code. It then reads the remote exception status and an int result. The helper b_3 writes
 * nullable Parcelables and lists with a marker or count first, so the receiving side must read
 * fields in exactly this order.
 */
package c;

import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.List;

public interface b_2 extends IInterface {
   /**
    * Replacing '$' with '.' yields the dotted name android.support.customtabs.ICustomTabsService.
    * Every transaction writes it first, and z uses it for the local lookup, so both sides must use
    * the same string.
    */
   String F = "android$support$customtabs$ICustomTabsService".replace('$', '.');
   boolean a(c.a_2 callback, Bundle bundle) throws RemoteException;
   boolean f(c.a_2 callback) throws RemoteException;
   boolean h(long flags) throws RemoteException;
   boolean i(c.a_2 callback, Uri uri) throws RemoteException;
   boolean p(c.a_2 callback, Uri uri, Bundle bundle, List urlBundle) throws RemoteException;
   int q(c.a_2 callback, String message, Bundle bundle) throws RemoteException;
   boolean w(c.a_2 callback, Uri uri, Bundle bundle) throws RemoteException;

   abstract class b_3 {
      /**
       * A null list is written as -1, otherwise as its size followed by each element through d.
       * For example, two Bundles give 2, then 1 and the first bundle, then 1 and the second. An
       * element that is not Parcelable throws ClassCastException.
       */
      private static void c(Parcel out, List items, int parcelableFlags) {
         if (items == null) {
            out.writeInt(-1);
         } else {
            int count = items.size();
            out.writeInt(count);

            for(int i = 0; i < count; ++i) {
               d(out, (Parcelable)items.get(i), parcelableFlags);
            }
         }

      }

      /**
       * Writes a 1 marker followed by the object's own data, or a lone 0 for null, so the reader
       * can tell an absent value from a present one.
       */
      private static void d(Parcel out, Parcelable p, int flags) {
         if (p != null) {
            out.writeInt(1);
            p.writeToParcel(out, flags);
         } else {
            out.writeInt(0);
         }

      }
   }

   abstract class a_2 extends Binder implements b_2 {
      /**
       * A null binder yields null. queryLocalInterface returns non-null only for an in-process
       * Binder registered under F, and calls on that object skip parceling entirely.
       */
      public static b_2 z(IBinder binder) {
         if (binder == null) {
            return null;
         }

         IInterface iface = binder.queryLocalInterface(b_2.F);
         if (iface != null && iface instanceof b_2) {
            return (b_2)iface;
         }

         return new a_3(binder);
      }

      /**
       * The proxy's only state is the remote binder, so one instance can serve any number of
       * calls.
       */
      private static class a_3 implements b_2 {
         private IBinder remote;

         a_3(IBinder ibinder) {
            remote = ibinder;
         }

         @Override
         public boolean a(c.a_2 callback, Bundle bundle) throws RemoteException {
            // Parcels come from a pool, and the finally block recycles both even when transact or
            // readException throws.
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken(F);
               data.writeStrongInterface(callback);
               b_3.d(data, bundle, 0);
               // Transaction code 10 must match the code the service dispatches on. Flag 0 makes
               // the call synchronous, waiting for the reply.
               remote.transact(10, data, reply, 0);
               // Rethrows any exception the remote side wrote into the reply. It has to run before
               // readInt because the exception header comes first.
               reply.readException();
               // The boolean travels as an int, and any nonzero value counts as true.
               return reply.readInt() != 0;
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public IBinder asBinder() {
            return remote;
         }

         @Override
         public boolean f(c.a_2 callback) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken(F);
               data.writeStrongInterface(callback);
               remote.transact(3, data, reply, 0);
               reply.readException();
               return reply.readInt() != 0;
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public boolean h(long flags) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken(F);
               // h sends no callback binder, only the token and the long value.
               data.writeLong(flags);
               remote.transact(2, data, reply, 0);
               reply.readException();
               return reply.readInt() != 0;
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public boolean i(c.a_2 callback, Uri uri) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken(F);
               data.writeStrongInterface(callback);
               b_3.d(data, uri, 0);
               remote.transact(7, data, reply, 0);
               reply.readException();
               return reply.readInt() != 0;
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public boolean p(c.a_2 callback, Uri uri, Bundle bundle, List urlBundle) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken(F);
               data.writeStrongInterface(callback);
               // The order uri, bundle, list must match the service's reading order; swapping two
               // writes would shift every later field.
               b_3.d(data, uri, 0);
               b_3.d(data, bundle, 0);
               b_3.c(data, urlBundle, 0);
               remote.transact(4, data, reply, 0);
               reply.readException();
               return reply.readInt() != 0;
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public int q(c.a_2 callback, String message, Bundle bundle) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken(F);
               data.writeStrongInterface(callback);
               // The string is written directly, with no presence marker, unlike the Parcelable
               // arguments.
               data.writeString(message);
               b_3.d(data, bundle, 0);
               remote.transact(8, data, reply, 0);
               reply.readException();
               // Unlike the other methods, q returns the raw int result instead of comparing it
               // with zero.
               return reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public boolean w(c.a_2 callback, Uri uri, Bundle bundle) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken(F);
               data.writeStrongInterface(callback);
               b_3.d(data, uri, 0);
               b_3.d(data, bundle, 0);
               remote.transact(11, data, reply, 0);
               reply.readException();
               return reply.readInt() != 0;
            } finally {
               reply.recycle();
               data.recycle();
            }
         }
      }
   }
}
