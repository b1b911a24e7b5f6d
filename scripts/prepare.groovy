// Run by gmavenplus in generate-sources (see pom.xml). It:
//  1. copies src/main/java, less the files listed in excluded-sources.txt, to target/src-main;
//  2. unzips every AAR dependency into target/aar/ and puts its classes on Maven's class paths;
//  3. rewrites the AARs' resources so that Debian's aapt (v1, API 29) accepts them;
//  4. runs aapt once: the app's R classes, target/R.txt and the resource APK that Robolectric loads;
//  5. writes each library's R class from its own R.txt with the final ids, and compiles all R
//     classes into target/classes when the resource table changed (they are large, and compiling
//     them with the app's sources on every build is slow);
//  6. writes the test config through which Robolectric finds the manifest and the resource APK.
import groovy.io.FileType
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import java.util.zip.ZipFile

def base = project.basedir
def target = new File(project.build.directory)
def appPackage = 'com.selletra.file.cleaner'
def frameworkRes = project.properties['framework.res']

// 1. sources
def excluded = new File(base, 'excluded-sources.txt').readLines()*.trim().findAll { it && !it.startsWith('#') } as Set
def srcRoot = new File(base, 'src/main/java')
def srcOut = new File(target, 'src-main')
srcOut.deleteDir()
def seen = [] as Set
srcRoot.eachFileRecurse(FileType.FILES) { f ->
    def rel = srcRoot.toPath().relativize(f.toPath()).toString().replace('\\', '/')
    if (excluded.contains(rel)) { seen << rel; return }
    def to = new File(srcOut, rel)
    to.parentFile.mkdirs()
    Files.copy(f.toPath(), to.toPath(), StandardCopyOption.COPY_ATTRIBUTES)
}
(excluded - seen).each { log.warn("excluded-sources.txt names a missing file: $it") }

// 2. AARs
def unzip = { File zip, File dir ->
    new ZipFile(zip).withCloseable { z ->
        z.entries().findAll { !it.directory }.each { e ->
            def out = new File(dir, e.name)
            out.parentFile.mkdirs()
            z.getInputStream(e).withCloseable { Files.copy(it, out.toPath(), StandardCopyOption.REPLACE_EXISTING) }
        }
    }
}
def rewriteRes = { File res ->
    if (!res.directory) return
    res.eachDir { d ->
        def m = d.name =~ /-v(\d+)(-|$)/
        if (m.find() && (m.group(1) as int) > 29) d.deleteDir()
    }
    res.eachFileRecurse(FileType.FILES) { f ->
        if (!f.name.endsWith('.xml')) return
        def text = f.getText('UTF-8')
        def old = text
        if (f.parentFile.name.startsWith('values')) {
            text = text.replaceAll(/<id\s+name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
            text = text.replaceAll(/<id\s+name="([^"]+)"\s*>\s*<\/id>/, '<item type="id" name="$1"/>')
            text = text.replaceAll(/<attr\s[^>]*name="android:[^"]+"[^>]*>/) { String tag -> tag.replaceAll(/\s+format="[^"]*"/, '') }
            text = text.replaceAll(/<attr\s+name="android:lStar"\s*\/>/, '')
            text = text.replaceAll(/<dimen\s+name="([^"]+)"\s*>([^<]*%)<\/dimen>/, '<item type="dimen" name="$1">$2</item>')
        } else {
            text = text.replace('"@id/', '"@+id/')
        }
        if (text != old) f.setText(text, 'UTF-8')
    }
}
def aars = []
project.artifacts.findAll { it.type == 'aar' }.sort { it.groupId + ':' + it.artifactId }.each { a ->
    def dir = new File(target, "aar/${a.groupId}_${a.artifactId}")
    def stamp = new File(dir, ".unpacked-${a.version}")
    if (!stamp.exists()) {
        dir.deleteDir()
        unzip(a.file, dir)
        rewriteRes(new File(dir, 'res'))
        stamp.text = ''
    }
    def classesOut = new File(target, a.scope == 'test' ? 'test-classes' : 'classes')
    def classesStamp = new File(target, "aar-stamps/${classesOut.name}/${a.groupId}_${a.artifactId}-${a.version}")
    if (!classesStamp.exists() || !classesOut.exists()) {
        def jars = [new File(dir, 'classes.jar')] + (new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') } ?: [])
        jars.findAll { it.exists() }.each { unzip(it, classesOut) }
        classesStamp.parentFile.mkdirs()
        classesStamp.text = ''
    }
    if (a.scope != 'test') aars << dir
}

// 4. aapt
def rOut = new File(target, 'r-src')
rOut.deleteDir(); rOut.mkdirs()
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay',
           '-M', new File(base, 'src/main/AndroidManifest.xml').path,
           '-I', frameworkRes, '-S', new File(base, 'src/main/res').path]
aars.each { d -> if (new File(d, 'res').directory) cmd += ['-S', new File(d, 'res').path] }
def assets = new File(base, 'src/main/assets')
if (assets.directory) cmd += ['-A', assets.path]
cmd += ['-J', rOut.path, '-F', new File(target, 'resources.ap_').path,
        '--output-text-symbols', target.path, '--extra-packages', 'com.library.ad']
def proc = cmd.execute()
def err = new StringBuilder()
proc.consumeProcessOutput(err, err)
if (proc.waitFor() != 0) throw new RuntimeException("aapt failed:\n$err")

// 5. library R classes
def finalIds = [:]
new File(target, 'R.txt').eachLine { line ->
    def p = line.split(' ', 4)
    if (p.length == 4) finalIds[p[1] + ' ' + p[2]] = p[3]
}
aars.each { d ->
    def rTxt = new File(d, 'R.txt')
    def manifest = new File(d, 'AndroidManifest.xml')
    if (!rTxt.exists() || rTxt.length() == 0 || !manifest.exists()) return
    def pkg = (manifest.text =~ /package="([^"]+)"/)[0][1]
    if (pkg == appPackage) return
    def byType = new TreeMap<String, List<String>>()
    rTxt.eachLine { line ->
        def p = line.split(' ', 4)
        if (p.length < 4) return
        def value = finalIds[p[1] + ' ' + p[2]] ?: (p[0] == 'int[]' ? '{ }' : '0')
        byType.computeIfAbsent(p[1]) { [] } << "    public static ${p[0]} ${p[2]} = ${value};".toString()
    }
    def out = new File(rOut, pkg.replace('.', '/') + '/R.java')
    out.parentFile.mkdirs()
    out.withWriter('UTF-8') { w ->
        w << "package $pkg;\n\npublic final class R {\n"
        byType.each { type, lines -> w << "  public static final class $type {\n" << lines.join('\n') << "\n  }\n" }
        w << "}\n"
    }
}

def rStamp = new File(target, 'r-classes.sha1')
def rHash = new File(target, 'R.txt').bytes.digest('SHA-1') + aars.collect { it.name }.join(',')
if (!rStamp.exists() || rStamp.text != rHash || !new File(target, "classes/${appPackage.replace('.', '/')}/R.class").exists()) {
    def javac = javax.tools.ToolProvider.systemJavaCompiler
    def files = []
    rOut.eachFileRecurse(FileType.FILES) { if (it.name.endsWith('.java')) files << it.path }
    new File(target, 'classes').mkdirs()
    if (javac.run(null, null, null, *(['-nowarn', '-encoding', 'UTF-8', '--release', '17', '-d', new File(target, 'classes').path] + files)) != 0)
        throw new RuntimeException('compiling the R classes failed')
    rStamp.text = rHash
    // javac inlines the final ids: mark every source as changed so that all of them are compiled again
    def now = System.currentTimeMillis()
    srcOut.eachFileRecurse(FileType.FILES) { it.setLastModified(now) }
}

// 6. Robolectric's test config
def config = new File(target, 'test-classes/com/android/tools/test_config.properties')
config.parentFile.mkdirs()
config.text = """android_merged_manifest=${new File(base, 'src/main/AndroidManifest.xml').absolutePath}
android_resource_apk=${new File(target, 'resources.ap_').absolutePath}
android_custom_package=$appPackage
"""
