// Run by gmavenplus-plugin:execute in phase generate-sources (bound: project, log).
// Needs Debian's aapt. Does what the Android Gradle plugin would do for a unit-test build:
//  1. every AAR dependency (any scope): unpack classes.jar, libs/*.jar, res/, R.txt, AndroidManifest.xml
//     into target/aar/<groupId>/<artifactId>-<version>/, then point the Maven artifact at classes.jar and
//     mark it "added to class path": kotlinc (compile scope) and Surefire (test scope) then see the classes.
//  2. aapt links src/main/res + the res/ of the compile/runtime AARs against the framework resources
//     (property android.framework.res = Debian's /usr/share/android-framework-res/framework-res.apk, API 29) into
//       target/generated-sources/r/**/R.java (app R + an R for every AAR package with an R.txt)
//       target/resources.ap_ (binary resources; Robolectric reads it via test_config.properties)
import java.util.zip.ZipFile
import org.apache.maven.artifact.DefaultArtifact
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import org.apache.maven.plugin.MojoExecutionException

File base = project.basedir
File out = new File(project.build.directory)
File aarRoot = new File(out, 'aar')
File gen = new File(out, 'generated-sources/r')
File framework = new File(project.properties['android.framework.res'])   // Debian's framework-res.apk (API 29)
if (!framework.file) throw new MojoExecutionException("${framework} not found: apt-get install android-framework-res")
File resourceApk = new File(out, 'resources.ap_')
aarRoot.deleteDir(); gen.deleteDir(); aarRoot.mkdirs(); gen.mkdirs()

def onClassPath = new DefaultArtifactHandler('aar')
onClassPath.extension = 'aar'
onClassPath.language = 'java'
onClassPath.addedToClasspath = true

def wanted = { String n -> n == 'classes.jar' || n.startsWith('assets/') || n ==~ /libs\/[^\/]+\.jar/ || n.startsWith('res/') || n == 'AndroidManifest.xml' || n == 'R.txt' }
def explode = { File aar, File dest ->
  new ZipFile(aar).withCloseable { zip ->
    zip.entries().findAll { !it.directory && wanted(it.name) }.each { e ->
      File f = new File(dest, e.name)
      f.parentFile.mkdirs()
      f.withOutputStream { os -> zip.getInputStream(e).withCloseable { os << it } }
    }
  }
}

List<File> resDirs = []
List<String> rPackages = []
List extraArtifacts = []
// project.artifacts is in Maven's resolution order: nearer dependencies first = higher resource priority
project.artifacts.findAll { it.type == 'aar' }.each { a ->
  File dest = new File(aarRoot, "${a.groupId}/${a.artifactId}-${a.baseVersion}")
  explode(a.file, dest)
  File classes = new File(dest, 'classes.jar')
  a.file = classes
  a.artifactHandler = onClassPath
  new File(dest, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') }?.sort()?.each { lib ->
    def extra = new DefaultArtifact(a.groupId, "${a.artifactId}-libs-${lib.name - '.jar'}", a.version, a.scope, 'aar', null, onClassPath)
    extra.file = lib
    extraArtifacts << extra
  }
  // test-only AARs (androidx.test:monitor...) and the pre-AndroidX support library (its classes only let ucrop load): classes only
  if (a.scope == 'test' || a.groupId == 'com.android.support') return
  File res = new File(dest, 'res')
  if (res.directory && res.list().length > 0) resDirs << res
  File rTxt = new File(dest, 'R.txt')
  if (rTxt.file && rTxt.length() > 0) {
    def m = new File(dest, 'AndroidManifest.xml').text =~ /package="([^"]+)"/
    if (m.find()) rPackages << m.group(1)
  }
}
project.artifacts.addAll(extraArtifacts)
// Maven recomputes project.artifacts from the resolved set when a later plugin resolves again: keep the libs jars there too
project.@resolvedArtifacts?.addAll(extraArtifacts)

// Debian's aapt is aapt v1; newer AARs are compiled for aapt2. Rewrite the copies under target/aar:
//  - <id name="x"/>                         -> <item type="id" name="x"/>
//  - <attr format="float" name="android:alpha"/> in a declare-styleable -> <attr name="android:alpha"/>
//    (v1 takes the format as a second definition of the framework attribute)
//  - <macro name="m">value</macro> (material 1.9.0): removed, and every @macro/m replaced by its value
//  - <dimen name="d">30%</dimen>            -> <item name="d" type="dimen">30%</item> (v1: fractions only via item)
//  - "@id/x" in layouts etc. -> "@+id/x" (v1 rejects forward references to ids declared later)
List<File> xmlFiles = []
resDirs.each { res -> res.eachFileRecurse(groovy.io.FileType.FILES) { if (it.name.endsWith('.xml')) xmlFiles << it } }
Map<String, String> macros = [:]
xmlFiles.findAll { it.parentFile.name.startsWith('values') }.each { f ->
  String t = f.getText('UTF-8'), o = t
  t = t.replaceAll(/<id name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
  t = t.replaceAll(/<attr format="[^"]*" name="(android:[^"]+)"/, '<attr name="$1"')
  t = t.replaceAll(/<attr name="(android:[^"]+)" format="[^"]*"/, '<attr name="$1"')
  t = t.replaceAll(/<dimen name="([^"]+)">([^<]*%)<\/dimen>/, '<item name="$1" type="dimen">$2</item>')
  (t =~ /(?s)<macro name="([^"]+)">(.*?)<\/macro>/).each { all, name, value -> macros[name] = value.trim() }
  t = t.replaceAll(/(?s)[ \t]*<macro name="[^"]+">.*?<\/macro>\s*/, '')
  if (t != o) f.setText(t, 'UTF-8')
}
xmlFiles.each { f ->
  String t = f.getText('UTF-8'), o = t
  if (macros && t.contains('@macro/')) t = t.replaceAll(/@macro\/([A-Za-z0-9_.]+)/) { all, n -> macros[n] ?: all }
  if (!f.parentFile.name.startsWith('values')) t = t.replace('"@id/', '"@+id/')
  if (t != o) f.setText(t, 'UTF-8')
}

// assets: the AARs' (threetenabp's TZDB.dat...) under the app's own, as Gradle merges them, packed by aapt -A
File assets = new File(out, 'merged-assets')
assets.deleteDir(); assets.mkdirs()
(project.artifacts.findAll { it.type == 'aar' }.collect { new File(it.file.parentFile, 'assets') } + [new File(base, 'src/main/assets')])
    .findAll { it.directory }.each { dir ->
  dir.eachFileRecurse(groovy.io.FileType.FILES) { f ->
    File to = new File(assets, dir.toPath().relativize(f.toPath()).toString())
    to.parentFile.mkdirs(); to.bytes = f.bytes
  }
}

List<String> cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay',
                    '-M', new File(base, 'src/main/AndroidManifest.xml').path,
                    '-S', new File(base, 'src/main/res').path]
resDirs.each { cmd << '-S' << it.path }
cmd << '-A' << assets.path
cmd << '-I' << framework.path
if (rPackages) cmd << '--extra-packages' << rPackages.unique().join(':')
cmd << '-J' << gen.path << '-F' << resourceApk.path
Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start()
String aaptOut = p.inputStream.getText('UTF-8')
if (p.waitFor() != 0) throw new MojoExecutionException("aapt failed:\n${aaptOut}\ncommand: ${cmd.join(' ')}")
if (aaptOut.trim()) log.info(aaptOut.trim())

project.addCompileSourceRoot(gen.path)     // kotlinc reads R.java, javac compiles it
log.info("android-prepare: ${project.artifacts.count { it.type == 'aar' }} AAR class path entries, " +
         "${resDirs.size()} AAR res dirs, R for the app + ${rPackages.unique().size()} library packages, -I ${framework}")
