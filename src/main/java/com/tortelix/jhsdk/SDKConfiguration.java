/*
 * Holds fixed ad settings, namely banner and GDT sizes, interstitial and banner switches, app key
 * and channel, assembled through a Builder. On Android 10 and later, constructing the Builder
 * stores an OAID in SharedPreferences the first time it runs: a random UUID at once, overwritten
 * when MiitHelper reports the MSA value. build fills every unset option with a default, reads the
 * app key from manifest meta-data when none was given, and then copies the Builder's fields into
 * the final object.
 */
package com.tortelix.jhsdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.bun.miitmdid.core.JLibrary;
import com.tortelix.jhsdk.utils.MiitHelper;
import com.game.m.util.SharedPreferencesUtil;

import java.util.UUID;

public class SDKConfiguration {

  /**
   * Application context taken from the Builder, kept private.
   */
  private final Context context;
  public final AdGdtSize adGdtSize;
  public final AdSize adSize;
  public final String appKey;
  public final InstlSwitcher instlSwitcher ;
  public final InstlControlMode instlControlMode ;
  public final BannerSwitcher bannerSwitcher ;
  public final String channel ;

  public enum AdGdtSize {
    BANNER,BANNER_SMALL,SMART_BANNER
  }

  public enum AdSize{
    BANNER_AUTO_FILL,BANNER_SMART,BANNER_480X75,BANNER_728X90
  }

  public enum InstlControlMode{
    UNSPECIFIED,USERCONTROL,InstlControlMode
  }

  public enum InstlSwitcher{
      DEFAULT,CANCLOSED
  }

  public enum BannerSwitcher{
    CANCLOSED,CANOPEN
  }

  /**
   * Copies each field from a Builder whose build step has already filled the defaults, so the enum
   * fields are never null.
   */
  private SDKConfiguration(Builder builder) {
    context = builder.context;
    adGdtSize = builder.adGdtSize;
    adSize = builder.adSize;
    instlSwitcher = builder.instlSwitcher;
    instlControlMode = builder.instlControlMode;
    bannerSwitcher = builder.bannerSwitcher;
    appKey = builder.appKey;
    channel = builder.channel;
  }

  /**
   * Same as new Builder(context).build(): all defaults, the app key from the manifest, and the
   * Builder's OAID step.
   */
  public static SDKConfiguration createDefault(Context context) {
    return new Builder(context).build();
  }

  public static class Builder {
    private Context context;
    private String appKey = null;
    private String channel = "";
    private AdGdtSize adGdtSize = null;
    private AdSize adSize = null;
    private InstlControlMode instlControlMode = null ;
    private InstlSwitcher instlSwitcher = null ;
    private BannerSwitcher bannerSwitcher = null ;

    /**
     * Keeps the application context rather than the given one, so holding a Builder or
     * configuration does not keep an Activity alive.
     */
    public Builder(Context context) {
      this.context = context.getApplicationContext();
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        // Store a random placeholder OAID first, then replace it once the MSA SDK reports the real one
        try {
          // Runs only while no OAID is stored, so after the first pass the saved value stays and
          // MSA is not initialised again. Any Exception inside the block is swallowed, and
          // whatever was already saved is kept.
          if (TextUtils.isEmpty(SharedPreferencesUtil.getData(this.context, Constant.OAID, "").toString())){
            SharedPreferencesUtil.saveData(this.context,Constant.OAID, UUID.randomUUID().toString()) ;
            JLibrary.InitEntry(this.context);
            // The callback writes through Builder.this.context, the application context. It may
            // fire after build has returned and simply overwrites the stored OAID.
            MiitHelper miitHelper = new MiitHelper(new MiitHelper.AppIdsUpdater() {
              @Override
              public void OnIdsAvalid(String s) {
                SharedPreferencesUtil.saveData(Builder.this.context,Constant.OAID, s) ;
              }
            });
            miitHelper.getDeviceIds(this.context);
          }
        }catch (Exception e){}
      }
    }

    public Builder setAppKey(String appKey) {
      this.appKey = appKey;
      return this;
    }

    public Builder setChannel(String channel) {
      this.channel = channel;
      return this;
    }

    public Builder setAdGdtSize(AdGdtSize size) {
      this.adGdtSize = size;
      return this;
    }

    public Builder setBannerSwitcher(BannerSwitcher bannerSwitcher) {
      this.bannerSwitcher = bannerSwitcher;
      return this;
    }

    public Builder setAdSize(AdSize size) {
      this.adSize = size;
      return this;
    }

    public Builder setInstlControlMode(InstlControlMode mode) {
      this.instlControlMode = mode;
      return this;
    }

    public Builder setInstlCloseble(InstlSwitcher instlSwitcher) {
      this.instlSwitcher = instlSwitcher;
      return this;
    }

    /**
     * Defaults are filled before construction, so every configuration has non-null enum fields
     * even when a setter was passed null.
     */
    public SDKConfiguration build() {
      initEmptyParmars();
      return new SDKConfiguration(this);
    }

    /**
     * Defaults are SMART_BANNER, BANNER_AUTO_FILL, a CANCLOSED interstitial, UNSPECIFIED control
     * mode and a CANOPEN banner.
     */
    private void initEmptyParmars() {
      if (adGdtSize == null) {
        adGdtSize = AdGdtSize.SMART_BANNER;
      }

      if (adSize == null) {
        adSize = AdSize.BANNER_AUTO_FILL ;
      }

      if (instlSwitcher == null) {
        instlSwitcher = InstlSwitcher.CANCLOSED;
      }

      if (instlControlMode == null) {
        instlControlMode = InstlControlMode.UNSPECIFIED;
      }

      if (bannerSwitcher == null) {
        bannerSwitcher = BannerSwitcher.CANOPEN;
      }

      // An empty appKey falls back to the TORTELIX_APP_KEY manifest meta-data. The
      // IllegalArgumentException thrown when that is missing is caught below along with any lookup
      // failure, so build() never fails and appKey may stay null or empty.
      if (TextUtils.isEmpty(appKey)) {
        try {
          ApplicationInfo appInfo = context.getPackageManager()
              .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
           // If the manifest has no meta-data at all, metaData is null, and the resulting
           // NullPointerException is caught by the same handler as the missing key.
           appKey = appInfo.metaData.getString("TORTELIX_APP_KEY");
          if (TextUtils.isEmpty(appKey)){
            throw new IllegalArgumentException(
                "TORTELIX_APP_KEY not found! Please in AndroidManifest.xml configuration") ;
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }
}
